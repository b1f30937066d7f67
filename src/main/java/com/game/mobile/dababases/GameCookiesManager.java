package com.game.mobile.dababases;

import android.text.TextUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;

/**
 * Copies cookies seen by the WebView into the HTTP cookie store (the default CookieManager), so
 * web pages and API requests share one back-end session.
 */
public class GameCookiesManager {

    private static GameCookiesManager instance;

    private GameCookiesManager() {
    }

    public static synchronized GameCookiesManager getInstance() {
        if (instance == null) {
            instance = new GameCookiesManager();
        }
        return instance;
    }

    /**
     * cookies is a WebView cookie string, "a=1; b=2".
     */
    public void putCookie(String url, String cookies) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookies)
                || !(CookieHandler.getDefault() instanceof CookieManager)) {
            return;
        }
        try {
            URI uri = new URI(url);
            if (uri.getHost() == null) {
                return;
            }
            CookieManager manager = (CookieManager) CookieHandler.getDefault();
            for (String pair : cookies.split(";")) {
                int index = pair.indexOf('=');
                if (index <= 0) {
                    continue;
                }
                HttpCookie cookie = new HttpCookie(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
                cookie.setVersion(0);
                cookie.setDomain(uri.getHost());
                cookie.setPath("/");
                manager.getCookieStore().add(uri, cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
