package com.game.mobile.constant;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKParams;

/**
 * Back-end address, read once from GAME_BASE_URL in assets/GAME_developer_config.properties.
 */
public class URLConstant {

    public static String BASE_URL = readBaseUrl();

    private static String readBaseUrl() {
        GameSDKParams params = GameSDK.getInstance().getSDKParams();
        String url = params != null && params.contains("GAME_BASE_URL") ? params.getString("GAME_BASE_URL") : "";
        return url.endsWith("/") ? url : url + "/";
    }
}
