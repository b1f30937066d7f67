package com.game.mobile.ui.activity.realname;

/**
 * Real-name verification, shown by the login popup and by the user-center page.
 */
public interface RealNameContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showLoading();

        void dismissLoading();

        void showToast(String msg);

        void showNotice(String msg);

        void showNameEmpty();

        void showIDCardEmpty();

        /**
         * The verified identity: sex as the back end gives it, the real name, and whether adult.
         */
        void showNameAndIdCard(String sex, String name, boolean isAdult);

        void showSuccess();

        void closeFragment();
    }

    interface Presenter {
        /**
         * Shows the notice, and the verified state when the account already has one.
         */
        void start();

        void submit(String name, String idCard);

        void close();
    }
}
