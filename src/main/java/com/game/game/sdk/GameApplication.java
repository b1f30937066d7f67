/*
 * Application subclass that forwards attachBaseContext, onCreate and configuration changes to the
 * GameSDK singleton, each after the framework's own super call.
 */
package com.game.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.game.mobile.thirdSDK.ADCenter;

/**
 * Application base class that hands the application's start-up to GameSDK.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GameSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GameSDK.getInstance().onAppCreate(this);
        // ADCenter is told only after GameSDK.onAppCreate returns, so the SDK's start-up comes
        // before the ad plug-in's.
        ADCenter.onApplicationCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
