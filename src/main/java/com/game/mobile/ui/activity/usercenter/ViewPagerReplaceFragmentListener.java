package com.game.mobile.ui.activity.usercenter;

import android.support.v4.app.Fragment;

/**
 * Implemented by the user center: shows a sub-page over the tabs until back is pressed.
 */
public interface ViewPagerReplaceFragmentListener {
    void showFragment(Fragment fragment);
}
