/*
 * Validates bind-phone input from a BindPhoneContract.View, posts the requests through HttpUtils,
 * and turns each reply into view callbacks. Asking for a code and submitting a code use the same
 * request builder, told apart by its second argument and by the reply class passed to post.
 * onSuccess later uses that reply class to pick its branch. The number from submit is kept in a
 * field until the reply arrives, then stored masked in shared preferences. It is stored together
 * with an is_bind_phone flag that later lets getCode go ahead with an empty number. The
 * constructor must run first, since it hands the presenter to the view.
 */
package com.game.mobile.ui.activity.bindphone;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class BindPhonePresenter implements IHttpCallBack,BindPhoneContract.Presenter {
    private BindPhoneContract.View view;
    /**
     * Set only by submit and read in onSuccess to store the bound number.
     */
    private String phone;

    public BindPhonePresenter(BindPhoneContract.View view){
        this.view = view;
        view.setPresenter(this);
    }

    // masks digits 4-9 of a full phone number
    private String dealPhone(String phone){
        // Returns the input unchanged when it is empty, 10 characters or shorter, or already holds
        // a '*'; for example "12345678901" becomes "123******01".
        if (!TextUtils.isEmpty(phone)&&phone.length()>10&&!phone.contains("*")){
            StringBuilder sb =  new StringBuilder(phone);
            sb.replace(3,9,"******");
            phone = sb.toString();
        }
        return phone;
    }


    @Override
    public void getCode(String phone) {
        // A stored bound flag lets an empty number through, so a code can be requested for the
        // phone already bound.
        boolean isBind = SpHelperUtil.getInstance(view.getContext()).get("is_bind_phone", false);
        if (TextUtils.isEmpty(phone)&&!isBind){
            view.showPhoneEmpty();
            return;
        }
        view.showLoading();
        // The reply is parsed as BaseBean, which sends it to the countdown branch of onSuccess.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().bindPhone(phone,"1",null),this,
                BaseBean.class);
    }

    @Override
    public <T> void onFailed(String httpPath, T msg) {
        view.dismissLoading();
        // Expects msg to be the error text as a String.
        view.showToast((String)msg);
    }

    @Override
    public <T> void onSuccess(String httpPath, T msg) {
        view.dismissLoading();
        // Checked first, so a CommonBean reply from submit is never handled by the countdown
        // branch.
        if (msg instanceof CommonBean){
            CommonBean data = (CommonBean)msg;
            if (data == null)return;
            if (data.getStatus() == 0){
                // Only status 0 stores the bind state; any non-empty server msg is toasted
                // whatever the status.
                SpHelperUtil.getInstance(view.getContext()).put("is_bind_phone",true);
                SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("bind_phone", dealPhone(phone));
                view.showBindSucc();
            }
            if (!TextUtils.isEmpty(data.getMsg())){
                view.showToast(data.getMsg());
            }
        }else if (msg instanceof BaseBean){
            BaseBean baseData = (BaseBean)msg;
            if (baseData == null)return;
            if (baseData.getStatus() == 0){
                view.showCodeCountdown();
            }
            if (!TextUtils.isEmpty(baseData.getMsg())){
                view.showToast(baseData.getMsg());
            }
        }

    }

    @Override
    public void start() {
        String notice = SpHelperUtil.getInstance(view.getContext()).get("notice","");
        view.showNotice(notice);
        String phone = SpHelperUtil.getInstance(view.getContext()).get("bind_phone","");
        if (!TextUtils.isEmpty(phone)){
            view.showBindPhone(phone);
        }
    }

    @Override
    public void submit(String phone, String code) {
        if (TextUtils.isEmpty(phone)){
            view.showPhoneEmpty();
            return;
        }
        if (TextUtils.isEmpty(code)){
            view.showCodeEmpty();
            return;
        }
        view.showLoading();
        this.phone = phone;
        // The reply is parsed as CommonBean and handled by the first branch of onSuccess.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().bindPhone(phone,"2",code),this,
                CommonBean.class);
    }
}
