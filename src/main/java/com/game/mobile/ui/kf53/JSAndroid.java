package com.game.mobile.ui.kf53;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

/**
 * Bridge "Android" for the online-service page: the page's close button calls close().
 */
public class JSAndroid {
    private final Fragment mFragment;
    private final Activity mActivity;

    /**
     * @param fragment the dialog holding the page, or a fragment showing it
     */
    public JSAndroid(Fragment fragment, Activity activity) {
        this.mFragment = fragment;
        this.mActivity = activity;
    }

    /**
     * Closes the dialog; a plain fragment's activity goes back instead.
     */
    @JavascriptInterface
    public void close() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFragment instanceof DialogFragment) {
                    ((DialogFragment) mFragment).dismissAllowingStateLoss();
                } else if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
    }
}
