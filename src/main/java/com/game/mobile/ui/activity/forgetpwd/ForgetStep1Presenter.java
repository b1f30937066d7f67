/*
 * Handles the first recovery step. It loads a captcha image in the background, checks that the
 * username and captcha text are non-empty, and posts them to the server with mode "0". The HTTP
 * layer answers through onSuccess or onFailed, and a status 0 reply sends the view to the next
 * step with the returned phone.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.asyn.LoadImageAsyncTask;
import com.game.mobile.model.ForgetPasswordBean;
import com.game.mobile.utils.sp.SpHelperUtil;

public class ForgetStep1Presenter implements IHttpCallBack, ForgetStep1Contract.Presenter {

    private ForgetStep1Contract.View view;

    /**
     * Registers itself with the view at once, so constructing the presenter is enough to wire both
     * sides together.
     */
    public ForgetStep1Presenter(ForgetStep1Contract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        getImageCode();
    }

    @Override
    public void submit(String username, String code) {
        // The username is checked before the code, so when both are empty only the name message
        // appears and no request is sent.
        if (TextUtils.isEmpty(username)) {
            view.showNameEmpty();
        } else if (TextUtils.isEmpty(code)) {
            view.showCodeEmpty();
        } else {
            view.showLoading();
            HttpUtils.getInstance().post(URLConstant.BASE_URL,
                    ReqMsgUtil.getInstance().forgetPassword(username, code, "0", "", ""), this,
                    ForgetPasswordBean.class);
        }
    }

    private void loadImage() {
        LoadImageAsyncTask task = new LoadImageAsyncTask(view.getListener());
        // Runs on the shared thread pool, so captcha loading does not wait behind other AsyncTasks
        // on the default serial executor. The bitmap goes to the view's listener.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URLConstant.BASE_URL + "/index/captcha");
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
        ForgetPasswordBean bean = (ForgetPasswordBean) data;
        if (bean != null) {
            // Status 0 advances even when the phone is empty. The reply message is shown whenever
            // it is present, whatever the status.
            if (bean.getStatus() == 0) {
                if (!TextUtils.isEmpty(bean.getPhone())) {
                    SpHelperUtil.getInstance(view.getContext()).put("forget_phone", "");
                }
                view.jumpNext(bean.getPhone());
            }
            if (!TextUtils.isEmpty(bean.getMsg()))
                view.showToast(bean.getMsg());
        }
    }

    @Override
    public void getImageCode() {
        loadImage();
    }
}
