/*
 * Validates a password-change request, posts it to the server and relays loading state, messages
 * and the outcome to its view. start must run before confirm so that hasOpenId reflects the stored
 * "openid" flag. The new password is kept in a field between confirm and the asynchronous
 * onSuccess, which writes it to local storage.
 */
package com.game.mobile.ui.activity.changepwd;

import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class ChangePwdPresenter implements IHttpCallBack, ChangePwdContract.Presenter {
    private boolean hasOpenId;
    private ChangePwdContract.View view;
    private String password;    // 临时变量，暂时存储修改后的密码，为了修改成功后，更新本地保存的密码

    public ChangePwdPresenter(ChangePwdContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void closeFragment() {
        view.closeFragment();
    }

    @Override
    public void confirm(String oldpwd, String newpwd, String newpwdAgain) {
        if (!hasOpenId && TextUtils.isEmpty(oldpwd)) {
            view.showOldPwdNull();
            return;
        }

        if (TextUtils.isEmpty(newpwd) || TextUtils.isEmpty(newpwdAgain)) {
            view.showNewPwdNull();
            return;
        }

        if (!newpwd.equals(newpwdAgain)) {
            view.showPwdInconsistent();
            return;
        }else {
            password = newpwd;
        }

        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL,
                ReqMsgUtil.getInstance().changePwd(oldpwd, newpwd), this, CommonBean.class);
    }

    @Override
    public <T> void onFailed(String tag, T data) {
        view.dismissLoading();
        view.showToast((String) data);
    }

    @Override
    public <T> void onSuccess(String tag, T data) {
        // A status of 0 counts as success: the saved history entry for the stored "last_username"
        // and the "last_password" value are updated before the view closes. The server message is
        // toasted whatever the status.
        view.dismissLoading();
        CommonBean bean = (CommonBean) data;
        if (bean != null) {
            if (bean.getStatus() == 0) {
                // 修改成功后，保存到本地
                SpHelperUtil.getInstance(view.getContext()).addHistory(SpHelperUtil.getInstance(
                        view.getContext()).get("last_username", ""), password);
                SpHelperUtil.getInstance(view.getContext()).put("last_password", password);

                view.showChangeSucc();
            }
            view.showToast(bean.getMsg());
        }
    }

    @Override
    public void start() {
        hasOpenId = SpHelperUtil.getInstance(view.getContext()).get("openid", false);

        view.hideOldPwd(hasOpenId);
    }
}
