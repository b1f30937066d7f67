/*
 * Handles the last recovery step with two requests that share one callback. getCodeApi resends a
 * code with mode "1" and expects a ForgetPasswordBean. submit validates the new password and posts
 * mode "2" with the password and code, expecting a CommonBean. onSuccess tells the two replies
 * apart by their type.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.ForgetPasswordBean;

public class ForgetStep3Presenter implements IHttpCallBack, ForgetStep3Contract.Presenter {

    private ForgetStep3Contract.View view;

    public ForgetStep3Presenter(ForgetStep3Contract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * There is nothing to load when the page starts.
     */
    @Override
    public void start() {
    }

    /**
     * Unlike submit, this shows no loading dialog, and it sends only the name; the phone argument
     * is not used.
     */
    @Override
    public void getCodeApi(String name, String phone) {
        HttpUtils.getInstance().post(URLConstant.BASE_URL,
                ReqMsgUtil.getInstance().forgetPassword(name, "", "1", "", ""), this,
                ForgetPasswordBean.class);
    }

    /**
     * Checks run in order: the code, then either password field, then equality. For example, "abc"
     * and "abd" pass the first two checks and stop at the mismatch, so no request is sent.
     */
    @Override
    public void submit(String name, String code, String newPwd, String newPwdAgain) {
        if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
        } else if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwdAgain)) {
            view.showNewPwdNull();
        } else if (!newPwd.equals(newPwdAgain)) {
            view.showPwdInconsistent();
        } else {
            view.showLoading();
            HttpUtils.getInstance().post(URLConstant.BASE_URL,
                    ReqMsgUtil.getInstance().forgetPassword(name, "", "2", newPwd, code), this,
                    CommonBean.class);
        }
    }

    /**
     * Skips null or empty text, so a reply without a message shows nothing.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            view.showToast(msg);
        }
    }

    @Override
    public <T> void onFailed(String tag, T data) {
        view.showToast((String) data);
        view.dismissLoading();
    }

    /**
     * The reply class named in each request decides the branch. A resend reply with status 0
     * restarts the countdown, and a submit reply with status 0 shows the success panel.
     */
    @Override
    public <T> void onSuccess(String tag, T data) {
        view.dismissLoading();
        if (data instanceof ForgetPasswordBean) {
            ForgetPasswordBean bean = (ForgetPasswordBean) data;
            if (bean != null) {
                if (bean.getStatus() == 0) {
                    view.showCodeCountdown();
                    showToast(bean.getMsg());
                } else {
                    // The joined text always contains the two spaces, so it is never empty and is
                    // always shown.
                    showToast(bean.getSms_status() + "  " + bean.getMsg());
                }
            }
        } else if (data instanceof CommonBean) {
            CommonBean bean = (CommonBean) data;
            if (bean != null) {
                if (bean.getStatus() == 0) {
                    view.showSucc();
                }
                if (!TextUtils.isEmpty(bean.getMsg())) {
                    view.showToast(bean.getMsg());
                }
            }
        }
    }
}
