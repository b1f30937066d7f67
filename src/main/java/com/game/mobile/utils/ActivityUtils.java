package com.game.mobile.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment transactions for the user center's content frame.
 */
public class ActivityUtils {

    /**
     * Adds the fragment into the container and onto the back stack.
     */
    public static void addFragmentStackToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction()
                .add(frameId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Takes a sub-page off again by popping the back-stack entry that added it; a plain remove
     * would leave the entry, and the next back press would pop it instead of leaving the activity.
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.popBackStack();
    }
}
