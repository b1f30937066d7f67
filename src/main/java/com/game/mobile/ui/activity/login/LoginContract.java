/*
 * Lists the calls between the login screen and its presenter. The presenter switches between the
 * login methods, sends login and SMS-code requests, and loads the account history and the
 * fast-register account. It reports each outcome through the view's loading, toast, history and
 * success calls, while the view answers questions such as whether the agreement is checked.
 */
package com.game.mobile.ui.activity.login;

import android.content.Context;

import com.game.mobile.model.HistoryAccountBean;

import java.util.List;

/**
 * Login screen: LoginFragment is the View, LoginPresenter the Presenter.
 */
public interface LoginContract {

    interface View {
        void setPresenter(Presenter presenter);

        Context getContext();

        void showTitle(String title);

        /**
         * @param type 1 phone and SMS code, 2 account and password, 3 fast register
         */
        void showLoginSwitch(int type);

        void selectRegisterMethod(int type);

        void setLoginSwitchLimit(boolean isOnlyOne);

        void showLoading();

        void dismissLoading();

        void showToast(String msg);

        void showPhoneEmpty();

        void showCodeCountdown();

        void setLoginEnabled(boolean enabled);

        boolean agreementIsChecked();

        void showPopLoading();

        void hidePopwindow();

        void showHistory(List<HistoryAccountBean.ItemsBean> history);

        void showHistoryAccount(String account, String pwd);

        void showLastAccount(String account, String pwd);

        void showFastRegisterAccount(String[] keyValue);

        /**
         * Returns a boolean, so the presenter learns from the view whether the screenshot was
         * taken.
         */
        boolean screenshot();

        void showScreenShotSucc();

        void showForgetPop();

        void showLoginSuccess(String username, boolean needBindPhone, boolean needRealName);
    }

    interface Presenter {
        void start();

        void loginSwitch(int index);

        int getLoginSwitch();

        void login(String username, String password);

        void getCode(String phone);

        void getHistory();

        /**
         * Takes the selected history entry as an Object, so the contract does not fix the caller's
         * item type.
         */
        void getHistoryAccount(Object account);

        void refreshAccount();

        void forgetPassword();

        void jumpUserProtocol();

        void callBackLoginResult();
    }
}
