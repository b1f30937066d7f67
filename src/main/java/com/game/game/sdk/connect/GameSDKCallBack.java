package com.game.game.sdk.connect;

import com.game.game.sdk.verify.GameToken;

/**
 * Results the SDK reports to the game (or its adapter).
 */
public interface GameSDKCallBack {

    /** 1 success, 2 failure. */
    void onInitResult(int statusCode);

    void onLoginResult(GameToken tokenInfo);

    void onLogoutResult(int statusCode);

    void onExit();

    void onPayResult(int msg);
}
