/*
 * Presents the account page: it passes navigation requests straight to the view and builds the
 * account summary from stored preferences. The constructor registers itself with the view and
 * keeps the application context for preference and resource lookups. logout logs out through
 * GameSDKUI, closes the host activity, may reopen login depending on the game type, and lets
 * pending popups run their success handlers.
 */
package com.game.mobile.ui.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

class AccountPresenter implements AccountContract.Presenter {
    private final AccountContract.View accountView;
    /**
     * This is the application context, not an Activity, so keeping it does not tie the presenter
     * to a screen.
     */
    private Context mContext;

    public AccountPresenter(AccountContract.View accountView) {
        super();
        this.accountView = accountView;
        this.accountView.setPresenter(this);
        mContext = GameSDK.getInstance().getApplication();
    }

    @Override
    public void jumpBindPhone() {
        accountView.showBindPhone();
    }

    @Override
    public void jumpChangePwd() {
        accountView.showChangePwd();
    }

    @Override
    public void jumpRealName() {
        accountView.showRealName();

    }

    @Override
    public void logout() {
        GameSDKUI.getInstance().logout();
        accountView.hideFloatView();
        // When GAME_TYPE is empty or "1", the login screen opens right after logout; any other
        // value leaves the next login to the game.
        String type = GameSDK.getInstance().developInfo.getString("GAME_TYPE");
        if (TextUtils.isEmpty(type)||type.equals("1")) {
            GameSDKUI.getInstance().login();
        }
        // Pending real-name or bind-phone popups get their success callbacks here.
        if (GameRealNamePop.currentPop != null) {
            GameRealNamePop.currentPop.showSuccess();
        }
        if (GameBindPhonePop.currentPop != null) {
            GameBindPhonePop.currentPop.showBindSucc();
        }
    }

    @Override
    public void start() {
        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(mContext);
        // The stored username is inserted into the account-information string resource.
        String title = mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_account_information"), spHelperUtil.get("username", ""));
        String idCard = spHelperUtil.get("id_card", "");
        String bind_phone = spHelperUtil.get("bind_phone", "");
        boolean is_bind_phone = spHelperUtil.get("is_bind_phone", false);
        // A stored id card marks the account as verified, while an empty one shows it as not
        // certified.
        accountView.showBindState(title, dealPhone(bind_phone),
                TextUtils.isEmpty(idCard) ? mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_not_certified")) :
                        mContext.getResources().getString(ResUtil.getStringId(mContext, "tr_str_verified")), is_bind_phone);
    }

    private String dealPhone(String bindphone) {

        // Numbers longer than 10 characters that contain no '*' have characters 3 to 8 replaced.
        // For example, 12345678901 becomes 123******01. Shorter or already-masked values are
        // returned unchanged.
        if (!TextUtils.isEmpty(bindphone) && bindphone.length() > 10) {
            if (!bindphone.contains("*")) {
                StringBuilder stringBuilder =
                        new StringBuilder(bindphone);
                stringBuilder.replace(3, 9, "******");
                bindphone = stringBuilder.toString();
            }

        }
        return bindphone;
    }
}
