/*
 * Defines the view and presenter of the third forgot-password step, where an SMS code is requested
 * for the account's phone and then sent with the new password typed twice.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.content.Context;

/**
 * Step 3: SMS code and the new password.
 */
public interface ForgetStep3Contract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        void showLoading();

        void dismissLoading();

        void showToast(String message);

        void showCodeCountdown();

        void showCodeEmpty();

        void showNewPwdNull();

        void showPwdInconsistent();

        void showSucc();
    }

    interface Presenter {
        void start();

        /**
         * Takes the same name and phone that step 2 used, so the code can be sent again from this
         * step.
         */
        void getCodeApi(String name, String phone);

        void submit(String name, String code, String newPwd, String newPwdAgain);
    }
}
