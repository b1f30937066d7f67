package com.game.mobile.constant;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKParams;
import com.game.mobile.utils.AssetsUtil;

import java.util.Map;

/**
 * Back-end address, read once from GAME_BASE_URL in assets/GAME_developer_config.properties.
 */
public class URLConstant {

    public static String BASE_URL = readBaseUrl();

    private static String readBaseUrl() {
        String url = null;
        GameSDKParams params = GameSDK.getInstance().getSDKParams();
        if (params != null && params.contains("GAME_BASE_URL")) {
            url = params.getString("GAME_BASE_URL");
        } else if (GameSDK.getInstance().getApplication() != null) {
            Map<String, String> config = AssetsUtil.getAssetPropConfig(GameSDK.getInstance().getApplication(),
                    "GAME_developer_config.properties");
            if (config != null) {
                url = config.get("GAME_BASE_URL");
            }
        }
        if (url == null) {
            url = "";
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
