/*
 * Gives game code one shared entry point for payment: init asks GamePluginFactory for plugin type
 * 2 and keeps it as a GamePay, and isSupport and pay forward to it.
 */
package com.game.game.sdk.plugin;

import com.game.game.sdk.GamePay;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GamePluginFactory;

/**
 * 支付调用入口
 */
public class IronManPay {

    private static IronManPay instance;
    private GamePay payPlugin;

    private IronManPay() {

    }

    public static IronManPay getInstance() {

        if (instance == null) {
            instance = new IronManPay();
        }

        return instance;
    }

    public void init() {

        // 2 = 支付插件类型
        payPlugin = (GamePay) GamePluginFactory.getInstance().initPlugin(2);
    }

    public boolean isSupport(String methodName) {

        boolean isSupport = false;

        // Before init, or if the factory gave back null, isSupport answers false and pay does
        // nothing.
        if (payPlugin != null) {
            isSupport = payPlugin.isSupportMethod(methodName);
        }
        return isSupport;
    }

    public void pay(GamePayParams gamePayParams) {
        if (payPlugin != null) {
            payPlugin.pay(gamePayParams);
        }
    }
}
