package com.game.mobile.ui.activity.customer;

import android.content.Context;

import java.util.List;

public interface CustomerServiceContract {

    interface View {
        Context getContext();

        void setPresenter(Presenter presenter);

        /**
         * Grid entries: texts and their drawable ids (0 = no icon).
         */
        void showData(List<String> texts, List<Integer> drawables);

        void jumpServiceOnline(String url);

        void jumpQQ(String url);

        void showCopySucc();

        /**
         * @param phone a "tel:" uri
         */
        void doCallPhone(String phone);
    }

    interface Presenter {
        void start();

        void consultServiceOnLine();

        void copyQQ();

        void callPhone();
    }
}
