package com.game.mobile.model;

/**
 * Common part of every back-end reply: status 0 is success, msg is the text to show.
 */
public class BaseBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }
}
