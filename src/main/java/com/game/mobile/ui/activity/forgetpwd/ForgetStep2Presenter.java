/*
 * Drives the second recovery step. start shows the value stored under gm_qq, and getCodeApi posts
 * a mode "1" request for the account name. A status 0 reply moves the view on to the next step.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.ForgetPasswordBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class ForgetStep2Presenter implements IHttpCallBack, ForgetStep2Contract.Presenter{

    private ForgetStep2Contract.View view;
    private String qqStr;

    public ForgetStep2Presenter(ForgetStep2Contract.View view){
        this.view = view;
        view.setPresenter(this);
    }
    @Override
    public void start() {
        qqStr = SpHelperUtil.getInstance(view.getContext()).get("gm_qq", "");
        view.showData(qqStr);
    }

    /**
     * Only the name goes into the request and the phone argument is not used. The loading dialog
     * stays up until one of the callbacks dismisses it.
     */
    @Override
    public void getCodeApi(String name, String phone) {
        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL,
                ReqMsgUtil.getInstance().forgetPassword(name, "", "1", "", ""), this,
                ForgetPasswordBean.class);
    }

    /**
     * The failure payload is taken to be a message string.
     */
    @Override
    public <T> void onFailed(String tag, T data) {
        view.showToast((String) data);
        view.dismissLoading();
    }

    @Override
    public <T> void onSuccess(String tag, T data) {
        view.dismissLoading();
        ForgetPasswordBean bean= (ForgetPasswordBean) data;
        if(bean != null){
            if(bean.getStatus() == 0){
                //跳转下一页
                view.jumpNext();
            }
            // The message is shown for any status, so the text of a rejected request still reaches
            // the user.
            if(!TextUtils.isEmpty(bean.getMsg())) view.showToast(bean.getMsg());
        }
    }
}
