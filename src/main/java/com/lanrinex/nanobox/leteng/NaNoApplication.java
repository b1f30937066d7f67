/*
 * Forwards the application's attach, configuration-change, create and terminate events to NaNoSDK,
 * each after the GameApplication superclass has handled it.
 */
package com.lanrinex.nanobox.leteng;

import android.content.Context;
import android.content.res.Configuration;

import com.game.game.sdk.GameApplication;
import com.lanrinex.nanobox.NaNoSDK;

public class NaNoApplication extends GameApplication {

	@Override
    public void attachBaseContext(Context base) {
        // The superclass runs first, so NaNoSDK receives a context that is already attached.
        super.attachBaseContext(base);
		NaNoSDK.getInstance().onAppAttachBaseContext(this, base);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		NaNoSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		NaNoSDK.getInstance().onAppCreate(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		NaNoSDK.getInstance().onAppTerminate();
	}
}
