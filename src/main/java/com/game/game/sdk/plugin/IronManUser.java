/*
 * Gives game code one shared entry point for account actions: init asks GamePluginFactory for
 * plugin type 1, keeps it as a GameUser and calls its init, and every other method forwards to
 * that plugin. Until init has run the plugin field is null, so each forwarding method does nothing
 * and isSupport returns false.
 */
package com.game.game.sdk.plugin;

import com.game.game.sdk.GamePluginFactory;
import com.game.game.sdk.GameUser;
import com.game.game.sdk.GameUserExtraData;

/**
 * 用户调用入口
 */
public class IronManUser {

    private static IronManUser instance;
    private GameUser userPlugin;

    private IronManUser() {

    }

    /**
     * Created on the first call; every later call returns the same object, so the plugin set by
     * init is seen by all callers.
     */
    public static IronManUser getInstance() {

        if (instance == null) {
            instance = new IronManUser();
        }

        return instance;
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void init() {
        GamePluginFactory manager = GamePluginFactory.getInstance();

        // 1 = 用户插件类型
        userPlugin = (GameUser) manager.initPlugin(1);
        userPlugin.init();
    }

    public boolean isSupport(String methodName) {

        boolean isSupport = false;

        if (userPlugin != null) {
            isSupport = userPlugin.isSupportMethod(methodName);
        }
        return isSupport;
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    /**
     * Passes caller-supplied login content to the plugin's loginCustom rather than its plain
     * login.
     */
    public void login(String content) {
        if (userPlugin != null) {
            userPlugin.loginCustom(content);
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void postGiftCode(String code) {
        if (userPlugin != null) {
            userPlugin.postGiftCode(code);
        }
    }

    public void showAccountCenter() {
        if (userPlugin != null) {
            userPlugin.showAccountCenter();
        }
    }

    public void submitExtraData(GameUserExtraData gameInfo) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(gameInfo);
        }

    }

    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }
}
