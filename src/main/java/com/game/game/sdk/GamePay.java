package com.game.game.sdk;

/**
 * Pay plug-in (type 2 in tr_plugin_config.xml), driven through IronManPay.
 */
public interface GamePay {

    void pay(GamePayParams params);

    boolean isSupportMethod(String methodName);
}
