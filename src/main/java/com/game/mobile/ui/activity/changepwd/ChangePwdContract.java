/*
 * Defines the two sides of the change-password page: the presenter's start and confirm calls drive
 * the view's loading, validation messages and success, and either side can close the page.
 */
package com.game.mobile.ui.activity.changepwd;

import android.content.Context;

public interface ChangePwdContract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        void showLoading();

        void dismissLoading();

        void showToast(String message);

        /**
         * Hides the old-password row for a phone account, which has none.
         */
        void hideOldPwd(boolean hasOpenid);

        void showOldPwdNull();

        void showNewPwdNull();

        void showPwdInconsistent();

        void showChangeSucc();

        void closeFragment();
    }

    interface Presenter {
        void start();

        /**
         * Takes the old password and the new one typed twice, matching the view's empty-old,
         * empty-new and mismatch messages.
         */
        void confirm(String oldpwd, String newpwd, String newpwdAgain);

        void closeFragment();
    }
}
