package com.game.game.sdk;

/**
 * Outcome of a payment, with the code GameSDKCallBack.onPayResult passes on.
 */
public class GamePayResult {
    private int code;

    public GamePayResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
