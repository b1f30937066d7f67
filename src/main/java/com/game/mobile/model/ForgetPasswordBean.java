package com.game.mobile.model;

/**
 * Reply of the forgotten-password steps: the masked bound phone and the SMS sending status.
 */
public class ForgetPasswordBean extends BaseBean {
    private String phone;
    private String sms_status;

    public String getPhone() {
        return phone;
    }

    public String getSms_status() {
        return sms_status;
    }
}
