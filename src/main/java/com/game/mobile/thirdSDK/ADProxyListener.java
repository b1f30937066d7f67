package com.game.mobile.thirdSDK;

import android.content.Context;

import java.util.HashMap;

/**
 * Ad plug-in named by meta-data GAME_AD_PROXY; ADCenter forwards the SDK's events to it.
 */
public interface ADProxyListener {

    void initComplete();

    void onAppAttachCreate(Context context, HashMap<String, String> userInfo);

    void onApplicationCreate();

    void onCreate();

    void onDestroy();

    void onLogin(String name);

    void onPause();

    void onPay(String orderId, float money, boolean isSuccess, boolean isFirstPay);

    void onRegister(String name, String password, boolean isSuccess);

    void onResume();

    void onStop();

    void setRechargeNum(String num);
}
