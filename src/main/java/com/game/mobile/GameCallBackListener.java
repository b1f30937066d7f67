package com.game.mobile;

/**
 * Listener types GamePlatform accepts (GameSetOnExitPlatform, GameSetRegisterListener).
 */
public class GameCallBackListener {

    public interface OnExitPlatformListener {
    }

    public interface OnCallbackListener {
    }
}
