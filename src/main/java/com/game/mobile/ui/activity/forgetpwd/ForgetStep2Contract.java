package com.game.mobile.ui.activity.forgetpwd;

import android.content.Context;

/**
 * Step 2: send an SMS code to the bound phone.
 */
public interface ForgetStep2Contract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        void showLoading();

        void dismissLoading();

        void showToast(String message);

        /**
         * @param qq the customer-service QQ for the tip
         */
        void showData(String qq);

        void jumpNext();
    }

    interface Presenter {
        void start();

        void getCodeApi(String name, String phone);
    }
}
