package com.game.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Splash proxy named in meta-data GAME_SPLASH_PROXY; needs a public no-argument constructor.
 */
public interface GameSplashProxyListener {

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);
}
