package com.game.mobile.ui.activity.bindphone;

import android.content.Context;

/**
 * Binding or changing the phone number (user-center pages and the bind-phone popup).
 */
public interface BindPhoneContract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        void showLoading();

        void dismissLoading();

        void showToast(String message);

        void showNotice(String notice);

        /**
         * The masked number already bound.
         */
        void showBindPhone(String phone);

        void showPhoneEmpty();

        void showCodeEmpty();

        void showCodeCountdown();

        void showBindSucc();
    }

    interface Presenter {
        void start();

        /**
         * Asks for an SMS code; an empty phone means the number already bound.
         */
        void getCode(String phone);

        void submit(String phone, String code);
    }
}
