/*
 * Checks that both inputs are filled, posts them to BASE_URL with ReqMsgUtil's realName message,
 * and handles the reply as IHttpCallBack. The name and ID stay in fields between submit and the
 * reply, because onSuccess needs them. Settings are read and written through the storage tied to
 * the SDK's application.
 */
package com.game.mobile.ui.activity.realname;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * Sends the real name and ID number; on success keeps the (masked) ID card the back end returns.
 * Registers itself with the view in its constructor.
 */
public class RealNamePresenter implements IHttpCallBack, RealNameContract.Presenter {
    private final RealNameContract.View view;
    private String name;
    private String idCard;

    public RealNamePresenter(RealNameContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Uses the application context, so storage still works when the view is detached.
     */
    private SpHelperUtil sp() {
        return SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
    }

    @Override
    public void start() {
        view.showNotice(sp().get("notice", ""));
        // Any stored id_card counts as verified, so an account that is already done skips the
        // form.
        if (!TextUtils.isEmpty(sp().get("id_card", ""))) {
            view.showSuccess();
        }
    }

    @Override
    public void submit(String name, String idCard) {
        if (TextUtils.isEmpty(name)) {
            view.showNameEmpty();
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            view.showIDCardEmpty();
            return;
        }
        this.name = name;
        this.idCard = idCard;
        view.showLoading();
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().realName(name, idCard),
                this, CommonBean.class);
    }

    @Override
    public void close() {
        view.closeFragment();
    }

    @Override
    public <T> void onSuccess(String uri, T body) {
        view.dismissLoading();
        CommonBean bean = (CommonBean) body;
        if (bean == null) {
            return;
        }
        // Status 0 means success; for any other status only the message is shown.
        if (bean.getStatus() == 0) {
            CommonBean.DataBean data = bean.getData();
            String maskedIdCard = data != null ? data.getId_card() : null;
            // Without a masked number in the reply, keep the input masked the same way.
            if (TextUtils.isEmpty(maskedIdCard)) {
                // Keeps the first 3 and the last 4 characters with eleven stars between them, so
                // 123456789012345678 becomes 123***********5678. An input of 10 characters or
                // fewer is stored as typed.
                maskedIdCard = idCard.length() > 10 ? idCard.substring(0, 3)
                        + "***********" + idCard.substring(idCard.length() - 4) : idCard;
            }
            sp().put("id_card", maskedIdCard);
            // Sex and the adult flag come only from the reply, so without data showNameAndIdCard
            // is skipped and only the ID panel appears.
            if (data != null) {
                view.showNameAndIdCard(data.getSex(), name, data.getAdult());
            }
            view.showSuccess();
        }
        if (!TextUtils.isEmpty(bean.getMsg())) {
            view.showToast(bean.getMsg());
        }
    }

    @Override
    public <T> void onFailed(String uri, T body) {
        view.dismissLoading();
        // The failure body is cast to String, so the HTTP layer has to pass an error message here.
        view.showToast((String) body);
    }
}
