/*
 * Callback set for SDK outcomes: init, login token, logout, payment, the exit choice, and a
 * generic code-and-message result.
 */
package com.game.game.sdk;

import com.game.game.sdk.verify.GameToken;

/**
 * Results GameSDK reports to every registered listener.
 */
public interface GameSDKListener {

    void onInitResult(GameInitResult result);

    void onAuthResult(GameToken token);

    void onLogout();

    void onPayResult(GamePayResult result);

    void onExitResult(boolean isExitYes);

    void onResult(int code, String msg);
}
