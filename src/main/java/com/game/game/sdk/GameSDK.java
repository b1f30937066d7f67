/*
 * Connects the host application, the game and plug-in components through one shared instance. Its
 * onAppAttachBaseContext method loads the plug-in config, reads SDK params and meta-data, and uses
 * reflection to create the application, splash and ad proxies named there. onAppCreate then sets
 * up HTTP, crash handling and logging before calling each application proxy. Activity lifecycle
 * calls are forwarded to registered GameActivityCallback objects, and result calls to
 * GameSDKListener objects. onLoginResult posts the login message to the server, caches account and
 * payment details in preferences, and gives the resulting GameToken to each listener, so a current
 * Activity must be set first through init or setContext.
 */
package com.game.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.game.game.sdk.plugin.IronManPay;
import com.game.game.sdk.plugin.IronManUser;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.crach.CrashHandler;
import com.game.mobile.crach.ErrorLogTool;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.Processor.HttpUrlConnectProcessor;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.AggregationLoginBean;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.thirdSDK.oaid.MiitHelperUtil;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.permission.XPermissionUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static GameSDK instance = null;
    /**
     * Filled by onAppAttachBaseContext; it holds the proxy class names read under the APP_* keys
     * below.
     */
    private Bundle metaData;
    /**
     * Set to true by the login callback only when the server returns a non-empty token; it is
     * public, so it can also be written without setLogin.
     */
    public boolean isLogin;
    /** activity 回调 监听 */
    private List<GameActivityCallback> activityCallbacks;
    /** SDKParams */
    public GameSDKParams developInfo;
    /** GameSDK listener */
    private List<GameSDKListener> listeners;
    /** SDK用户ID */
    private String sdkUserID = null;
    /** 应用列表 */
    public Stack<Activity> activityStack;
    /** 上下文对象 */
    public Application application;
    /**
     * Activity used for the loading dialog, toasts, preferences and the login request;
     * onLoginResult and its callbacks read it, so it must be set by init or setContext beforehand.
     */
    private Activity context;
    private GameToken tokenData = null;
    /**
     * Holds the one loading dialog; while it is set, showProgressDialog creates no second dialog.
     */
    private Dialog dialog;
    /**
     * Written only by setIsplatfrom.
     */
    private boolean isPlatform;
    /**
     * Meta-data key whose value is a comma-separated list of application proxy class names.
     */
    private static final String APP_PROXY_NAME = "GAME_APPLICATION_PROXY_NAME";
    /**
     * Prepended to proxy class names that start with a dot, e.g. ".Foo" becomes
     * "com.Game.sdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.Game.sdk";
    private int channel;
    /**
     * Bound to the main looper in the constructor, so runOnMainThread can post from any thread.
     */
    private Handler mainThreadHandler;
    /**
     * Optional; when set it receives the raw login response and order JSON, and when null those
     * calls are skipped.
     */
    public GameAggregationListener aggregationListener;
    /** Application proxy listeners */
    private List<GameApplicationListener> applicationListeners;
    /** Splash Activity * */
    private static final String APP_GAME_NAME = "GAME_GAME_APPLICATION_PROXY";
    /**
     * Meta-data key naming one splash proxy class; unlike APP_PROXY_NAME it is not split into a
     * list.
     */
    private static final String APP_SPLASH_PROXY = "GAME_SPLASH_PROXY";
    /**
     * Filled from meta-data and by setAppSplashProxyListener; the splash* methods call these
     * listeners in order.
     */
    private List<GameSplashProxyListener> splashProxyListeners;
    /** 广告插件 * */
    private static final String APP_AD_PROXY = "GAME_AD_PROXY";

    /**
     * All lists are created here, so listeners can register before any init or attach call.
     */
    private GameSDK() {
        activityCallbacks = new ArrayList<>(1);
        applicationListeners = new ArrayList<>(2);
        listeners = new ArrayList<GameSDKListener>();
        mainThreadHandler = new Handler(Looper.getMainLooper());
        splashProxyListeners = new ArrayList<>(1);
    }

    /**
     * 获取游戏SDK
     *
     * @return 返回实例
     */
    public static GameSDK getInstance() {
        // First call creates the instance; later calls return the same object.
        if (instance == null) {
            instance = new GameSDK();
        }
        return instance;
    }

    /**
     * Create instance of Application
     *
     * @param clazz class name
     * @return object of GameApplicationListener
     */
    private GameApplicationListener newApplicationInstance(Application application, String clazz) {
        // Returns null for a null or empty name, or when the class cannot be found, created or
        // accessed, because those exceptions are swallowed; a class that does not implement
        // GameApplicationListener fails the cast with an uncaught ClassCastException.
        GameApplicationListener listener = null;

        if (clazz == null || TextUtils.isEmpty(clazz)) {
            return listener;
        }

        // A leading dot makes the name relative to DEFAULT_PKG_NAME.
        if (clazz.startsWith(".")) {
            clazz = DEFAULT_PKG_NAME + clazz;
        }

        try {
            // newInstance needs an accessible no-argument constructor, otherwise the result is
            // null.
            Class<?> clzApplicationListener = Class.forName(clazz);
            listener = (GameApplicationListener) clzApplicationListener.newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }

        return listener;
    }

    private GameSplashProxyListener getSplashProxyListener(String proxyName) {
        // Uses the same rules as newApplicationInstance: dot-prefixed names get the default
        // package, and load failures return null.
        GameSplashProxyListener splashProxyListener = null;
        if (proxyName == null || TextUtils.isEmpty(proxyName)) {
            return splashProxyListener;
        }
        if (proxyName.startsWith(".")) {
            proxyName = DEFAULT_PKG_NAME + proxyName;
        }
        try {
            Class<?> clzSplashProxyListener = Class.forName(proxyName);
            splashProxyListener = (GameSplashProxyListener) clzSplashProxyListener.newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        return splashProxyListener;
    }

    private void showProgressDialog(Activity activity) {
        // The dialog is created only when none is held and the activity is present and not
        // finishing; its text is the string resource looked up by the name "tr_str_logging_in".
        if (dialog == null && activity != null && !activity.isFinishing()) {
            dialog = BaseDialogUtils.LoadingDialog(activity, activity.getResources().getString(ResUtil.getStringId(activity, "tr_str_logging_in")));
            dialog.show();
        }
    }

    private void hideProgressDialog(Activity activity) {
        // The field is cleared only when the dialog was showing and is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /*
     * context
     */

    public void addActivity(Activity activity) {
        // The stack is created on first use; activities are kept in the order they were added.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public void attachBaseContext(Context baseContext) {
        // Passes the base context to each activity callback in registration order.
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();

            while (iterator.hasNext()) {
                GameActivityCallback listener = iterator.next();
                listener.attachBaseContext(baseContext);
            }
        }
    }

    public void finishActivity(Activity activity) {
        try {
            // The activity is removed from tracking before it is finished, and only a live
            // activity is finished; any exception is swallowed.
            if (activityStack != null) activityStack.remove(activity);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {

        }
    }

    public void finishAllActivity() {
        if (activityStack != null) {
            // Finishes each tracked activity in insertion order, skipping null entries, and then
            // empties the stack.
            int size = activityStack.size();
            for (int i = 0; i < size; i++) {
                if (activityStack.get(i) != null) {
                    activityStack.get(i).finish();
                }
            }
            activityStack.clear();
        }
    }

    public int getAppID() {
        // Returns 0 when params or the key are missing; a present value that is not numeric makes
        // getInt throw NumberFormatException.
        return developInfo != null && developInfo.contains("GAME_APPID") ? developInfo.getInt("GAME_APPID") : 0;
    }

    public String getAppKey() {
        // Returns an empty string when the key is missing.
        return developInfo != null && developInfo.contains("TW_APPKEY") ? developInfo.getString("TW_APPKEY") : "";
    }

    public Application getApplication() {
        return this.application;
    }

    public String getAuthURL() {
        // Returns null when the key is missing; isAuth falls back on this null check.
        return developInfo != null && developInfo.contains("TW_AUTH_URL") ? developInfo.getString("TW_AUTH_URL") : null;
    }

    public Activity getContext() {
        return context;
    }

    public String getCurrChannel() {
        // Returns an empty string when the key is missing; onLoginResult sends this value with the
        // login request.
        return developInfo != null && developInfo.contains("GAME_CHANNEL_NAME") ? developInfo.getString("GAME_CHANNEL_NAME") : "";
    }

    /*
     * developInfo
     */
    public String getDefaultUrl() {
        // Always returns the constant base URL and does not read developInfo.
        return URLConstant.BASE_URL;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public GameSDKParams getSDKParams() {
        return this.developInfo;
    }

    /*
     * sdkUserID
     */
    public String getSDKUserID() {
        return this.sdkUserID;
    }

    public String getSDKVersionCode() {
        // Returns an empty string when the key is missing.
        return developInfo != null && developInfo.contains("TW_SDK_VERSION_CODE") ? developInfo.getString("TW_SDK_VERSION_CODE") : "";
    }

    public GameToken getUToken() {
        return this.tokenData;
    }

    /**
     * 初始化函数
     *
     * @param context 应用上下文
     */
    public void init(Activity context) {
        // The activity is stored before plug-in init so later dialogs and login have a context; an
        // exception from user init is logged and also skips pay init.
        this.context = context;
        try {
            // 初始化
            IronManUser.getInstance().init();
            IronManPay.getInstance().init();
        } catch (Exception e) {
            LogUtil.i("e.printStackTrace" + ErrorLogTool.getStackTraceInfo(e));
        }
    }

    /*
     * server
     */
    public boolean isAuth(String attachedinfo) {
        try {
            // Returns true when the JSON has platflag "1". Otherwise, including for malformed
            // JSON, it returns whether an auth URL is configured; e.g. {"platflag":"0"} with no
            // TW_AUTH_URL gives false. optString returns "" for a missing key, so the equals call
            // never sees null.
            JSONObject data = new JSONObject(attachedinfo);
            String platflag = data.optString("platflag");
            if (platflag.equals("1")) {
                LogUtil.i("gettoken platflag : " + platflag);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getAuthURL() != null;
    }

    /**
     * 用户是否已经登陆
     *
     * @return 是否已经登陆
     */
    public boolean isLogin() {
        return isLogin;
    }

    /*
     * platform
     */
    public boolean isPlatform() {
        return isPlatform;
    }

    /**
     * 判断当前用户是否为第三方游戏平台
     *
     * @return
     */
    @Deprecated
    public boolean isTwplatform() {
        // Returns the same flag as isPlatform.
        return isPlatform;
    }

    /*
     * activity life call back
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to each activity callback in registration order.
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /*
     * application call back
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        // Clears the listeners first so that a repeated attach does not add the proxies twice.
        this.applicationListeners.clear();

        try {
            // The plug-in config must be loaded before params and meta-data are read from the
            // factory; a missing file is only logged, and loading continues.
            GamePluginFactory.getInstance().loadPluginInfo(context);
        } catch (FileNotFoundException e) {
            LogUtil.w("fail to load tr_plugin_config.xml");
        }

        developInfo = GamePluginFactory.getInstance().getSDKParams(context);
        metaData = GamePluginFactory.getInstance().getMetaData(context);

        // metaData is used without a null check, so the factory must return a bundle.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyApplicationNames = metaData.getString(APP_PROXY_NAME);
            LogUtil.i("proxyApplicationNames : " + proxyApplicationNames);
            assert proxyApplicationNames != null;

            // Pieces are used untrimmed, and empty ones such as the middle of "a,,b" are skipped;
            // " .B" keeps its space and gets no package prefix.
            for (String proxyApplicationName : proxyApplicationNames.split(",")) {
                if (TextUtils.isEmpty(proxyApplicationName)) {
                    continue;
                }

                LogUtil.d("add a new application listener:" + proxyApplicationName);
                GameApplicationListener listener = newApplicationInstance(application, proxyApplicationName);
                if (listener != null) {
                    applicationListeners.add(listener);
                }
            }
        }
        // The game's own proxy is added after the listed proxies, so it receives each application
        // callback last.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String proxyApplicationName = metaData.getString(APP_GAME_NAME);
            GameApplicationListener listener = newApplicationInstance(application, proxyApplicationName);
            if (listener != null) {
                LogUtil.e("add a game application listener:" + proxyApplicationName);
                applicationListeners.add(listener);
            }
        }

        // The splash list is not cleared like applicationListeners, and this adds without a
        // duplicate check.
        if (metaData.containsKey(APP_SPLASH_PROXY)) {
            String splashProxyName = metaData.getString(APP_SPLASH_PROXY);
            GameSplashProxyListener splashProxyListener = getSplashProxyListener(splashProxyName);
            if (splashProxyListener != null) {
                splashProxyListeners.add(splashProxyListener);
            }
        }

        if (metaData.containsKey(APP_AD_PROXY)) {
            String adProxyName = metaData.getString(APP_AD_PROXY);
            LogUtil.i("adProxyName = " + adProxyName);
            // The ad plug-in name goes to ADCenter as read, with no dot expansion.
            ADCenter.initPlugin(adProxyName);

        }

        // Proxies are notified only after all of them are collected, in list order.
        Iterator<GameApplicationListener> iterator = applicationListeners.iterator();
        while (iterator.hasNext()) {
            GameApplicationListener listener = iterator.next();
            listener.onProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Forwards the new configuration to each application proxy in order.
        Iterator<GameApplicationListener> iterator = applicationListeners.iterator();
        while (iterator.hasNext()) {
            GameApplicationListener listener = iterator.next();
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppCreate(Application application) {
        // Stored first so that getApplication works for everything set up below.
        this.application = application;

        // The HTTP processor must be installed before any request; onLoginResult relies on
        // HttpUtils being ready.
        HttpUtils.init(new HttpUrlConnectProcessor());

        // 初始化Crasher管理类
        CrashHandler crashHandler = new CrashHandler();
        // Replaces the process-wide default uncaught exception handler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ErrorLogTool.putError();

        // Logging and the OAID helper are set up before the proxies' onProxyCreate so the proxies
        // can use them.
        LogUtil.init(application);
        MiitHelperUtil.init(application);
        Iterator<GameApplicationListener> iterator = applicationListeners.iterator();
        while (iterator.hasNext()) {
            GameApplicationListener listener = iterator.next();
            listener.onProxyCreate();
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onCreate(Bundle bundle) {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onCreate(bundle);
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onDestroy();
            }
        }
    }

    /*
     * SDK listener call back
     */
    public void onExitResult(boolean isExitYes) {
        // Passes the exit choice to each SDK listener in registration order.
        Iterator<GameSDKListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            GameSDKListener listener = iterator.next();
            listener.onExitResult(isExitYes);
        }

    }

    /*
     * Aggregation
     * call back
     */
    public void onGetOrderResult(String orderJSON) {
        // Order results go only to the aggregation listener, and are dropped when none is set.
        if (aggregationListener != null) {
            aggregationListener.getOrder(orderJSON);
        }
    }

    public void onInitResult(GameInitResult resultCode) {
        // Passes the init result to each SDK listener in registration order.
        Iterator<GameSDKListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            GameSDKListener listener = iterator.next();
            listener.onInitResult(resultCode);
        }
    }

    public void onLoginResult(final String loginMsg) {
        // The request body combines the stored "token" preference ("" if absent), the given login
        // message and the current channel name, and is posted to BASE_URL. Both callbacks hide the
        // dialog before anything else.
        showProgressDialog(context);
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().aggregateLogin(SpHelperUtil.getInstance(context).get("token", ""), loginMsg, getCurrChannel()), new IHttpCallBack() {
            @Override
            public <T> void onFailed(String args, T response) {
                hideProgressDialog(context);
                // the game waits for an outcome: a failed request reports a token without success
                for (GameSDKListener listener : listeners) {
                    listener.onAuthResult(new GameToken());
                }
            }

            @Override
            public <T> void onSuccess(String args, T response) {
                hideProgressDialog(context);
                try {
                    // Starts as an unsuccessful token and is reported even when parsing gives null
                    // or the status is non-zero, so listeners get one result per response unless
                    // an exception reaches the outer catch, in which case no listener is called.
                    final GameToken tokenData = new GameToken();
                    // The response is cast to String; any other type throws ClassCastException,
                    // which the outer catch absorbs.
                    AggregationLoginBean bean = GsonUtil.getInstance().toModel((String) response, AggregationLoginBean.class);
                    if (bean != null) {
                        // Status 0 is success; any other value takes the failure branch.
                        if (bean.getStatus() == 0) {
                            // 登陆成功
                            SpHelperUtil mSpHelperUtil = SpHelperUtil.getInstance(context);
                            // The value saved as the password in history and last-login entries is
                            // the device IMEI passed through AESUtil.encrypt with a null second
                            // argument.
                            String pwd = DeviceInfo.getInstance().getDeviceImei();
                            // 记录历史登陆账号信息
                            mSpHelperUtil.addHistory(bean.getUsername(), AESUtil.encrypt(pwd, null));
                            // 记录最后一次登陆的账号信息
                            if (!mSpHelperUtil.get("last_username", "").equals(bean.getUsername())) {
                                mSpHelperUtil.put("last_username", bean.getUsername());
                                mSpHelperUtil.put("last_password", AESUtil.encrypt(pwd, null));
                            }
                            // The uid, session ID and first-register flag are stored on every
                            // successful status.
                            mSpHelperUtil.put("uid", bean.getUid());
                            mSpHelperUtil.put("register_method_isfirst", true);
                            mSpHelperUtil.put("session_id", bean.getSessionId());
                            try { // 缓存支付信息
                                // Stored payment figures only ever rise: stored "50" with server
                                // "30" keeps 50, while server "80" replaces it. A null or
                                // non-numeric amount jumps to the catch and also skips the
                                // pay_times check.
                                if (Float.valueOf(bean.getPayAmount()) > Float.valueOf(mSpHelperUtil.get("pay_amount", "0"))) {
                                    mSpHelperUtil.put("pay_amount", bean.getPayAmount());
                                }
                                if (Float.valueOf(bean.getPayTimes()) > Float.valueOf(mSpHelperUtil.get("pay_times", "0"))) {
                                    mSpHelperUtil.put("pay_times", bean.getPayTimes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String token = bean.getToken();
                            tokenData.setUserID(bean.getUid());
                            tokenData.setToken(bean.getToken());
                            tokenData.setTimestamp(bean.getTimestamp());
                            // The SDK user ID is set even when the token later turns out to be
                            // empty.
                            setSdkUserID(bean.getUid());
                            try {
                                // The extension is a JSON object with only the adult field, e.g.
                                // {"adult":1}.
                                JSONObject object = new JSONObject();
                                object.put("adult", bean.getAdult());
                                tokenData.setExtension(object.toString());
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                            }
                            // Success and the login flag depend only on a non-empty token, so
                            // status 0 with an empty token still reports failure.
                            if (!TextUtils.isEmpty(token)) {
                                tokenData.setSuc(true);
                                setLogin(true);
                            }
                            // Called on every status 0, whether or not a token came back.
                            ADCenter.onRegister(bean.getUid(), "mobile", true);
                        } else {
                            // 登陆失败
                            try {
                                // The server's message is shown as a toast only when it is
                                // non-empty and a context is present.
                                String msg = bean.getMsg();
                                if (!TextUtils.isEmpty(msg) && context != null) {
                                    ToastUtil.showToast(context, msg);
                                }
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                            }
                        }
                    }

                    // Every SDK listener gets the same token object, successful or not.
                    for (GameSDKListener listener : listeners) {
                        listener.onAuthResult(tokenData);
                    }

                    // The raw response reaches the aggregation listener after all SDK listeners
                    // have run.
                    if (aggregationListener != null) {
                        aggregationListener.login((String) response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    public void onLogout() {
        // Notifies each SDK listener in registration order.
        Iterator<GameSDKListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            GameSDKListener listener = iterator.next();
            listener.onLogout();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onPause();
            }
        }
    }

    /**
     * Passes the pay result to each SDK listener in registration order.
     */
    public void onPayResult(GamePayResult result) {
        Iterator<GameSDKListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            GameSDKListener listener = iterator.next();
            listener.onPayResult(result);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Callbacks run first; the permission utility then gets the result together with the
        // stored activity, not one passed in.
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();

            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            XPermissionUtils.onRequestPermissionsResult(getInstance().getContext(), requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onRestart();
            }
        }
    }

    /**
     * Passes the request code and info to each SDK listener in registration order.
     */
    public void onResult(int requestCode, String info) {
        Iterator<GameSDKListener> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            GameSDKListener listener = iterator.next();
            listener.onResult(requestCode, info);
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onResume();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onSplashNewIntent(Intent intent) {
        // Forwards the intent to each splash proxy in order.
        Iterator<GameSplashProxyListener> iterator = splashProxyListeners.iterator();
        while (iterator.hasNext()) {
            GameSplashProxyListener splashProxyListener = iterator.next();
            splashProxyListener.onNewIntent(intent);
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onStart();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            Iterator<GameActivityCallback> iterator = activityCallbacks.iterator();
            while (iterator.hasNext()) {
                GameActivityCallback callback = iterator.next();
                callback.onStop();
            }
        }
    }

    /*
     * utils
     */
    public void runOnMainThread(Runnable runnable) {
        // The handler is set in the constructor, so posting is the usual path and the runnable
        // runs later even when the caller is already on the main thread; if neither handler nor
        // context exists, the runnable is dropped.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public void setActivityCallback(GameActivityCallback callback) {
        // Null and already registered callbacks are ignored; contains compares by equals.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public void setAggregationListener(GameAggregationListener aggregationListener) {
        this.aggregationListener = aggregationListener;
    }

    public void setAppSplashProxyListener(GameSplashProxyListener splashProxyListener) {
        // Null and duplicate splash listeners are ignored.
        if (!splashProxyListeners.contains(splashProxyListener) && splashProxyListener != null) {
            splashProxyListeners.add(splashProxyListener);
        }
    }

    /*
     * context
     */
    public void setContext(Activity context) {
        // Replaces the activity used by dialogs, toasts and the login request.
        this.context = context;
    }

    public void setIsplatfrom(String isPlatfrom) {
        // Only the exact string "1" sets the flag; null, "" or "0" clear it.
        isPlatform = !TextUtils.isEmpty(isPlatfrom) && isPlatfrom.equals("1");
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setSDKListener(GameSDKListener listener) {
        // Null and duplicate SDK listeners are ignored, so each one is notified once per event.
        if (!this.listeners.contains(listener) && listener != null) {
            this.listeners.add(listener);
        }
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void splashOnCreate(Activity activity) {
        // Passes the splash activity to each splash proxy in order.
        Iterator<GameSplashProxyListener> iterator = splashProxyListeners.iterator();
        while (iterator.hasNext()) {
            GameSplashProxyListener splashProxyListener = iterator.next();
            splashProxyListener.onCreate(activity);
        }
    }

    public void splashOnResume(Activity activity) {
        // Passes the resumed splash activity to each splash proxy in order.
        Iterator<GameSplashProxyListener> iterator = splashProxyListeners.iterator();
        while (iterator.hasNext()) {
            GameSplashProxyListener splashProxyListener = iterator.next();
            splashProxyListener.onResume(activity);
        }
    }
}
