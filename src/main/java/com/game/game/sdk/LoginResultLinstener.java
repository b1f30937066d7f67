package com.game.game.sdk;

import com.game.game.sdk.verify.GameToken;

/**
 * Told once GameConnectSDK.saveLoginData has kept a login. The first flag asks for the real-name
 * popup, the second for the bind-phone popup.
 */
public interface LoginResultLinstener {

    void onLoginSuccess(boolean needRealName, boolean needBindPhone, GameToken token);
}
