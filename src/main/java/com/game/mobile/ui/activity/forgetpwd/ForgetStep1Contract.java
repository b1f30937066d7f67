package com.game.mobile.ui.activity.forgetpwd;

import android.content.Context;

import com.game.mobile.http.asyn.LoadImageLinstener;

/**
 * Step 1: account name and captcha.
 */
public interface ForgetStep1Contract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        /**
         * Receives the captcha image.
         */
        LoadImageLinstener getListener();

        void showLoading();

        void dismissLoading();

        void showToast(String message);

        void showNameEmpty();

        void showCodeEmpty();

        /**
         * @param phone the account's bound phone (masked)
         */
        void jumpNext(String phone);
    }

    interface Presenter {
        void start();

        void getImageCode();

        void submit(String username, String code);
    }
}
