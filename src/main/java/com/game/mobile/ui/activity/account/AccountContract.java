package com.game.mobile.ui.activity.account;

import android.content.Context;

/**
 * Account tab of the user center: account info and the entries to its sub-pages.
 */
public interface AccountContract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        /**
         * Leaves the user center (after logout).
         */
        void hideFloatView();

        void showBindPhone();

        void showChangePwd();

        void showRealName();

        void showBindState(String accountInfo, String phone, String state, boolean isBind);
    }

    interface Presenter {
        void start();

        void jumpBindPhone();

        void jumpChangePwd();

        void jumpRealName();

        void logout();
    }
}
