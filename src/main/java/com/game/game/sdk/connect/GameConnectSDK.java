/*
 * Bridges the game to GameSDK and GameSDKUI through one lazily created singleton and a static
 * GameSDKCallBack. initSDK must run first: it stores the callback, binds GameSDK to the activity,
 * installs sdkListener and posts the init request, whose reply fills preferences and ends in
 * onInitResult with 1 or 2. Login, logout and pay open GameSDKUI screens; saveLoginData keeps a
 * finished login and sets GameSDK's login flag, which sdkPay checks. Lifecycle calls go to GameSDK
 * and, for create, resume, pause, stop and destroy, to ADCenter as well.
 */
package com.game.game.sdk.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.game.sdk.GameInitResult;
import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GamePayResult;
import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameSDKListener;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.LoginResultLinstener;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import org.json.JSONObject;

/**
 * What GamePlatform forwards to: init against the back end, login / logout / pay / exit through
 * GameSDKUI, role data, and the activity lifecycle into GameSDK and the ad plug-in.
 */
public class GameConnectSDK {
    /** Init settings kept in preferences under the same names. */
    private static final String[] INIT_KEYS = {"notice", "examining", "user_protocol", "register_method",
            "gm_url", "gm_qq", "gm_phone", "wechat_mp", "wechat_mp_img", "download_url", "force_adult_verify"};

    private static GameConnectSDK instance;
    /**
     * Static, so it is shared and outlives any single instance; each initSDK call replaces it, and
     * until the first one every callback site finds null and drops the event.
     */
    private static GameSDKCallBack mSDKCallBack;

    /** Passes GameSDK's results (logout from switch account or a changed password, aggregated login) on to the game. */
    private final GameSDKListener sdkListener = new GameSDKListener() {
        @Override
        public void onInitResult(GameInitResult result) {
            // initSDK reports init itself.
        }

        @Override
        public void onAuthResult(GameToken token) {
            // Tokens GameSDK reports itself arrive here; saveLoginData hands its token to its own
            // listener instead.
            if (mSDKCallBack != null) {
                mSDKCallBack.onLoginResult(token);
            }
        }

        @Override
        public void onLogout() {
            // The login flag and user id are cleared before the game hears of it, so a sdkPay made
            // from onLogoutResult already goes to the login screen.
            GameSDK.getInstance().setLogin(false);
            GameSDK.getInstance().setSdkUserID(null);
            if (mSDKCallBack != null) {
                mSDKCallBack.onLogoutResult(1);
            }
        }

        @Override
        public void onPayResult(GamePayResult result) {
            if (mSDKCallBack != null) {
                mSDKCallBack.onPayResult(result.getCode());
            }
        }

        @Override
        public void onExitResult(boolean isExitYes) {
            // sdkExit asks the game through onExit.
        }

        @Override
        public void onResult(int code, String msg) {
            // Generic results are only logged; the game never receives them.
            LogUtil.i("sdk result " + code + " " + msg);
        }
    };

    private GameConnectSDK() {
    }

    public static GameConnectSDK getInstance() {
        if (instance == null) {
            instance = new GameConnectSDK();
        }
        return instance;
    }

    public static GameSDKCallBack getSDKCallBack() {
        return mSDKCallBack;
    }

    /**
     * Keeps the callback, binds GameSDK to the activity, then fetches the init settings; reports 1
     * once they are kept, 2 on any failure.
     */
    public void initSDK(final Activity act, Bundle savedInstanceState, GameSDKCallBack callBack) {
        // Stored before anything else so that both the async reply and sdkListener can find it.
        mSDKCallBack = callBack;
        GameSDK.getInstance().init(act);
        GameSDK.getInstance().addActivity(act);
        GameSDK.getInstance().setSDKListener(sdkListener);
        // The response class argument is null here, and onSuccess casts the body to String and
        // parses it itself; a body that is not a String throws inside the try and ends as init
        // result 2.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().initSDK(), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String uri, T body) {
                try {
                    JSONObject result = new JSONObject((String) body);
                    // A missing status defaults to -1, so a reply without one counts as refused;
                    // only status 0 goes on, as in {"status":0,"data":{...}}.
                    if (result.optInt("status", -1) != 0) {
                        LogUtil.e("init refused: " + result.optString("msg"));
                        initResult(2);
                        return;
                    }
                    // If data is absent, the loop stores nothing and init still succeeds. Keys
                    // missing from data keep whatever value was stored before, and each value is
                    // stored as a string through optString, so a numeric 1 becomes "1".
                    JSONObject data = result.optJSONObject("data");
                    SpHelperUtil sp = SpHelperUtil.getInstance(act);
                    for (String key : INIT_KEYS) {
                        if (data != null && data.has(key)) {
                            sp.put(key, data.optString(key));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("bad init reply: " + e);
                    initResult(2);
                    return;
                }
                // Reached only when the settings were kept; on every failure path the shake
                // manager and ADCenter.initComplete are skipped and only 2 is reported.
                GameSDKUI.getInstance().addShakeManager();
                ADCenter.initComplete();
                initResult(1);
            }

            @Override
            public <T> void onFailed(String uri, T body) {
                LogUtil.e("init failed: " + body);
                initResult(2);
            }
        }, null);
    }

    /**
     * With no callback stored the result is dropped silently.
     */
    private void initResult(int code) {
        if (mSDKCallBack != null) {
            mSDKCallBack.onInitResult(code);
        }
    }

    public void sdkLogin(Activity act) {
        // The login outcome does not come back from this call; it arrives later through
        // saveLoginData or sdkListener.
        GameSDKUI.getInstance().login();
    }

    public void sdkLogout(Activity act) {
        GameSDKUI.getInstance().logout();
    }

    public void sdkExit(Activity act) {
        // No SDK screen is shown; the game decides through onExit, and sdkListener ignores
        // onExitResult.
        if (mSDKCallBack != null) {
            mSDKCallBack.onExit();
        }
    }

    /**
     * Not logged in: the login screen comes first; otherwise the pay page.
     */
    public void sdkPay(Activity act, GamePayParams payParams) {
        // When not logged in, the order itself is not kept; the game has to call sdkPay again
        // after login.
        if (!GameSDK.getInstance().isLogin()) {
            GameSDKUI.getInstance().login();
        } else {
            GameSDKUI.getInstance().pay(payParams);
        }
    }

    public void submitExtendData(Activity act, GameUserExtraData extraData) {
        // Posted with CommonBean.class; onSuccess logs status and message only when the body is a
        // BaseBean, and the game is told nothing either way.
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().submitRoleData(extraData), new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String uri, T body) {
                if (body instanceof BaseBean) {
                    LogUtil.i("role data: " + ((BaseBean) body).getStatus() + " " + ((BaseBean) body).getMsg());
                }
            }

            @Override
            public <T> void onFailed(String uri, T body) {
                LogUtil.e("role data failed: " + body);
            }
        }, CommonBean.class);
    }

    /**
     * Keeps the login, marks the SDK logged in, tells the ad plug-in, then the listener: first
     * flag = real-name popup needed, second = bind-phone popup needed.
     */
    public void saveLoginData(LoginBean.UserBean user, LoginResultLinstener listener) {
        SpHelperUtil sp = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
        sp.put("username", user.getUsername());
        sp.put("uid", user.getUid());
        sp.put("session_id", user.getSession_id());
        sp.put("token", user.getToken());
        sp.put("openid", user.getOpenid());
        sp.put("is_bind_phone", user.getIs_bind_phone());
        // Null bind_phone and id_card are stored as "", so readers always find a string under
        // those names.
        sp.put("bind_phone", user.getBind_phone() == null ? "" : user.getBind_phone());
        sp.put("id_card", user.getId_card() == null ? "" : user.getId_card());

        GameToken token = new GameToken();
        // suc is true only for a non-empty token; uid and timestamp are copied either way.
        token.setSuc(!TextUtils.isEmpty(user.getToken()));
        token.setUserID(user.getUid());
        token.setToken(user.getToken());
        token.setTimestamp(user.getTimestamp());
        try {
            // extension becomes a JSON object with the single key adult; if building it throws,
            // extension stays unset and the login still goes on.
            JSONObject extension = new JSONObject();
            extension.put("adult", user.getAdult());
            token.setExtension(extension.toString());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

        // Login state is set before the listener runs, so a sdkPay started from onLoginSuccess
        // opens the pay page.
        GameSDK.getInstance().setLogin(true);
        GameSDK.getInstance().setSdkUserID(user.getUid());
        ADCenter.onLogin(user.getUsername());

        // Only a missing or empty id_card together with getAdultVerify() true asks for real-name,
        // so a stored id card never triggers the popup.
        boolean needRealName = TextUtils.isEmpty(user.getId_card()) && user.getAdultVerify();
        // Simply the inverse of is_bind_phone: true when no phone is bound.
        boolean needBindPhone = !user.getIs_bind_phone();
        if (listener != null) {
            listener.onLoginSuccess(needRealName, needBindPhone, token);
        }
    }

    /*
     * lifecycle, splash and permission forwarding
     */
    public void attachBaseContext(Context base) {
        // Only GameSDK receives the base context; ADCenter does not.
        GameSDK.getInstance().attachBaseContext(base);
    }

    public void onCreate(Bundle savedInstanceState) {
        GameSDK.getInstance().onCreate(savedInstanceState);
        // GameSDK goes before ADCenter here, and the same order holds in onResume, onPause, onStop
        // and onDestroy.
        ADCenter.onCreate();
    }

    public void onStart() {
        GameSDK.getInstance().onStart();
    }

    public void onRestart() {
        GameSDK.getInstance().onRestart();
    }

    public void onResume() {
        GameSDK.getInstance().onResume();
        ADCenter.onResume();
    }

    public void onPause() {
        GameSDK.getInstance().onPause();
        ADCenter.onPause();
    }

    public void onStop() {
        GameSDK.getInstance().onStop();
        ADCenter.onStop();
    }

    public void onDestroy() {
        GameSDK.getInstance().onDestroy();
        ADCenter.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        GameSDK.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        GameSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        GameSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Splash events reach only GameSDK, never ADCenter.
     */
    public void onSplashNewIntent(Intent intent) {
        GameSDK.getInstance().onSplashNewIntent(intent);
    }

    public void splashOnCreate(Activity activity) {
        GameSDK.getInstance().splashOnCreate(activity);
    }

    public void splashOnResume(Activity activity) {
        GameSDK.getInstance().splashOnResume(activity);
    }
}
