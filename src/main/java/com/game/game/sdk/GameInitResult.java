package com.game.game.sdk;

/**
 * Outcome of an SDK initialisation: 1 success, 2 failure (as GameSDKCallBack.onInitResult).
 */
public class GameInitResult {
    private int code;

    public GameInitResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
