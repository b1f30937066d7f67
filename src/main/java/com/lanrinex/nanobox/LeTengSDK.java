/*
 * Adapts a game-channel platform SDK to NaNoSDK: requests for login, logout, pay, exit and extra
 * data become GamePlatform calls, and GamePlatform callbacks become NaNoSDK results. The public
 * initSDK only registers an activity-lifecycle adapter. The channel initialisation itself runs
 * when that adapter receives onCreate, which calls the private initSDK with the host activity. One
 * lazily created instance holds a state enum that the init and login callbacks advance and that
 * login and pay check before calling the platform. Failures go to NaNoSDK.onResult as numeric
 * codes, while exceptions from platform calls are only logged.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;

import org.json.JSONObject;

/**
 * 乐腾通用SDK分装类
 * 
 */
public class LeTengSDK {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static LeTengSDK instance = null;

    /**
     * isInited compares ordinals, so declaration order matters: every state from StateInited
     * onward counts as initialised.
     */
    enum SDKState {
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    };

    /**
     * A successful init callback sets StateInited, login sets StateLogin when it starts, and a
     * successful token sets StateLogined; nothing in this class moves it back to StateDefault.
     */
    private SDKState state;

    private LeTengSDK() {
        state = SDKState.StateDefault;
    }

    public static LeTengSDK getInstance() {
        if (instance == null) {
            instance = new LeTengSDK();
        }
        return instance;
    }

    /*
     * 渠道SDK初始化回调
     */
    private void initSDK(final Activity activity, final Bundle savedInstanceState) {
        
        NaNoLog.d("NaNoSDK", "执行了初始化");

        // Passes one callback object for init, login, logout, exit and pay events; the exit dialog
        // below is built on the activity captured here.
        GamePlatform.getInstance().GameInitSDK(activity, savedInstanceState, new GameSDKCallBack() {

            @Override
            public void onInitResult(int statusCode) {
                // Only status 1 marks the SDK initialised and reports code 1; any other status
                // reports code 2 and leaves the state unchanged.
                if (statusCode == 1) {
                    state = SDKState.StateInited;
                    NaNoSDK.getInstance().onResult(1, " sdk init success");
                }
                else {
                    NaNoSDK.getInstance().onResult(2, " sdk init fail");
                }
            }

            @Override
            public void onLoginResult(GameToken tokenInfo) {
                Log.i("game", "demo : get token success");
                // On success the platform's numeric user id becomes a string and the timestamp is
                // wrapped in JSON, so the extra data reads like {"timestamp":...}; a JSONException
                // from put lands in the catch and is reported as login failure code 5.
                if (tokenInfo.isSuc()) {
                    try {
                        // The state moves to StateLogined before the token is built, so it stays
                        // there even if building the token fails.
                        state = SDKState.StateLogined;
                        VerifyToken token = new VerifyToken();
                        token.setUserId(String.valueOf(tokenInfo.getUserID()));
                        token.setAccessToken(tokenInfo.getToken());
                        JSONObject object = new JSONObject();
                        object.put("timestamp", tokenInfo.getTimestamp());
                        // Concatenating with an empty string calls JSONObject.toString.
                        token.setExtraData(object + "");
                        NaNoSDK.getInstance().onLoginResult(token);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        NaNoSDK.getInstance().onResult(5, " sdk login fail");
                    }
                }
                else {
                    // A failed token leaves the state at StateLogin, which still passes isInited,
                    // so login can be retried.
                    NaNoSDK.getInstance().onResult(5, " sdk login fail");
                }
            }

            @Override
            public void onLogoutResult(int statusCode) {
                // The status code is ignored; NaNoSDK is told of a logout whatever the platform
                // reports.
                NaNoSDK.getInstance().onLogout();
            }

            @Override
            public void onExit() {
                // Shows a cancelable confirmation dialog instead of exiting at once; back or the
                // positive button only closes it, and the game keeps running.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("退出确认");
                builder.setMessage("主公，现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the activity, then ends the whole process with System.exit.
                        activity.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }

            // Left empty, so payment outcomes from the platform are not passed on to NaNoSDK.
            @Override
            public void onPayResult(int msg) {

            }

        });
    }

    /*
     * 解析渠道初始化参数
     */
    private void parseSDKParams(SDKParams params) {

    }

    /*
     * 渠道SDK是否初始化
     */
    private boolean isInited() {
        // Example: StateLogin has ordinal 3 and StateInited has 2, so a session in the middle of
        // login is still treated as initialised.
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /*
     * 渠道SDK退出
     */
    public void exitSDK(final Activity activity) {
        try {
            // Any exception from the platform exit is logged and swallowed; the caller gets no
            // result.
            GamePlatform.getInstance().GameExit(activity);
        }
        catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }
    }

    /*
     * 渠道SDK初始化
     */
    public void initSDK(SDKParams params) {
        // parseSDKParams has an empty body, so the params are not used.
        parseSDKParams(params);
        
        // Registering this adapter is all the public init does; most hooks call the superclass
        // first and then the matching GamePlatform method, so the platform sees the host
        // activity's lifecycle events.
        NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            
            @Override
            public void onResume() {
                super.onResume();
                // Splash handling is resumed before the general resume hook, using the activity
                // that NaNoSDK holds.
                GamePlatform.getInstance().GameSplashOnResume(NaNoSDK.getInstance().getActivity());
                GamePlatform.getInstance().GameOnResume();
            }

            @Override
            public void onPause() {
                super.onPause();
                GamePlatform.getInstance().GameOnPause();
            }

            @Override
            public void onStop() {
                super.onStop();
                GamePlatform.getInstance().GameOnStop();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                GamePlatform.getInstance().GameOnDestroy();
            }

            @Override
            public void onStart() {
                super.onStart();
                GamePlatform.getInstance().GameOnStart();
            }

            @Override
            public void onRestart() {
                super.onRestart();
                GamePlatform.getInstance().GameOnRestart();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                GamePlatform.getInstance().GameOnActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                // Only the superclass runs; nothing is forwarded to the platform for saved state.
                super.onSaveInstanceState(outState);
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                // The splash handler sees the new intent before the general handler, the same
                // order as in onResume.
                GamePlatform.getInstance().GameSplashNewIntent(intent);
                GamePlatform.getInstance().GameOnNewIntent(intent);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                GamePlatform.getInstance().GameOnConfigurationChanged(newConfig);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                // Focus changes are not forwarded to the platform.
                super.onWindowFocusChanged(hasFocus);
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                // Channel initialisation happens here so it gets the saved-instance bundle; the
                // splash onCreate follows it, and the superclass onCreate is not called.
                initSDK(NaNoSDK.getInstance().getActivity(), savedInstanceState);
                GamePlatform.getInstance().GameSplashOnCreate(NaNoSDK.getInstance().getActivity());
            }
            
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                GamePlatform.getInstance().GameOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        });
    }

    /*
     * 渠道SDK登录
     */
    public void login(Activity activity) {
        // Login is refused with code 2 before init succeeds and with code 0 when SDKTools reports
        // no network; neither path changes the state.
        if (!isInited()) {
            NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }

        if (!SDKTools.isNetworkAvaiable(activity)) {
            NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        // Set before the platform call so a login callback can move it on to StateLogined; an
        // exception from GameLogin is only logged, and the state stays StateLogin.
        state = SDKState.StateLogin;

        try {
            GamePlatform.getInstance().GameLogin(activity);
        }
        catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }
    }

    /*
     * 渠道SDK登出
     */
    public void logout(Activity activity) {
        // Unlike login and pay, this makes no init or network check and does not catch exceptions.
        GamePlatform.getInstance().GameLogout(activity);
    }

    /*
     * 渠道SDK支付
     */
    public void pay(Activity activity, final PayParams params) {
        // A null request returns without any callback, whereas the init and network checks below
        // report codes 2 and 0.
        if (params == null) {
            return;
        }

        if (!isInited()) {
            NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }

        if (!SDKTools.isNetworkAvaiable(activity)) {
            NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        try {
            GamePayParams leTengPayParams = new GamePayParams();
            // Quantity and coin count are fixed at 1 and 100 for every order; the order number
            // travels as the extension field.
            leTengPayParams.setBuyNum(1);
            leTengPayParams.setCoinNum(100);
            leTengPayParams.setExtension(params.getOrderNo());
            // The price is divided by 100 before it becomes a string, so a price of 600 becomes 6.
            leTengPayParams.setPrice(params.getPrice() / 100 + "");

            leTengPayParams.setProductId(params.getProductId());
            leTengPayParams.setProductName(params.getProductName());
            leTengPayParams.setProductDesc(params.getProductDesc());
            leTengPayParams.setRoleId(params.getRoleId());
            leTengPayParams.setRoleLevel(params.getRoleLevel());
            leTengPayParams.setRoleName(params.getRoleName());
            leTengPayParams.setServerId(params.getServerId());
            leTengPayParams.setServerName(params.getServerName());
            // The VIP level is appended to an empty string to fill the string field.
            leTengPayParams.setVip(params.getVip() + "");

            // Success or failure of the payment is not reported from here, and onPayResult in the
            // init callback is empty.
            GamePlatform.getInstance().GamePay(activity, leTengPayParams);

        }
        catch (Exception e) {
            // Exceptions while building or sending the request are only logged; no result callback
            // is issued.
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }
    }

    /*
     * 渠道SDK扩展接口
     */
    public void submitExtraData(Activity activity, final UserExtraData data) {

        // A null data object throws inside this block and is logged like any other exception.
        try {
            GameUserExtraData requestData = new GameUserExtraData();
            requestData.setServerID(data.getServerID() + "");
            requestData.setServerName(data.getServerName());
            requestData.setRoleName(data.getRoleName());
            requestData.setRoleLevel(data.getRoleLevel());
            requestData.setRoleID(data.getRoleID());
            requestData.setMoneyNum(data.getMoneyNum() + "");
            requestData.setRoleCreateTime(data.getRoleCreateTime());

            // Guild, power, profession and gender have no source in UserExtraData, so fixed
            // placeholder values are sent.
            requestData.setGuildId("null");
            requestData.setGuildName("null");
            requestData.setGuildLevel("0");
            requestData.setGuildLeader("null");
            requestData.setPower(0L);
            requestData.setProfessionid(0);
            requestData.setProfession("无");
            requestData.setGender("无");
            requestData.setProfessionroleid(0);
            requestData.setProfessionrolename("无");

            requestData.setVip(data.getVip());

            // Data types 1 to 5 are forwarded with the same type; any other value builds the
            // request but sends nothing.
            if (data.getDataType() == 3) {
                requestData.setDataType(3);
                GamePlatform.getInstance().GameSubmitExtendData(activity, requestData);
            }
            else if (data.getDataType() == 2) {
                requestData.setDataType(2);
                GamePlatform.getInstance().GameSubmitExtendData(activity, requestData);
            }
            else if (data.getDataType() == 4) {
                requestData.setDataType(4);
                GamePlatform.getInstance().GameSubmitExtendData(activity, requestData);
            }
            else if (data.getDataType() == 1) {
                requestData.setDataType(1);
                GamePlatform.getInstance().GameSubmitExtendData(activity, requestData);
            }
            else if (data.getDataType() == 5) {
                requestData.setDataType(5);
                GamePlatform.getInstance().GameSubmitExtendData(activity, requestData);
            }
        }
        catch (Exception e) {

            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }
    }

}
