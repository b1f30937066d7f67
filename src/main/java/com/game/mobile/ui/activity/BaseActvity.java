package com.game.mobile.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.game.game.sdk.GameSDK;

/**
 * Base of the SDK's own screens. Screens that push themselves on the GameSDK activity stack are
 * taken off it again when destroyed.
 */
public class BaseActvity extends FragmentActivity {

    @Override
    protected void onDestroy() {
        // finishActivity only removes an activity that is already finishing.
        GameSDK.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
