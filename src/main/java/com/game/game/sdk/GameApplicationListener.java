package com.game.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application proxy named in meta-data (GAME_APPLICATION_PROXY_NAME, GAME_GAME_APPLICATION_PROXY);
 * needs a public no-argument constructor.
 */
public interface GameApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
