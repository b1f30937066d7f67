/*
 * Opens the SDK's screens and toggles the floating view, always through the Activity that GameSDK
 * holds. login and pay start their activities only if that Activity exists and is not finishing.
 * logout tells the server, the ad plugin and GameSDK, clears the saved login state and hides the
 * floating view.
 */
package com.game.mobile.ui;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.pay.PayWebViewActivity;
import com.game.mobile.ui.activity.usercenter.UserCenterActivity;
import com.game.mobile.ui.floatView.FloatManager;
import com.game.mobile.utils.ShakeManager;
import com.game.mobile.utils.sp.SpHelperUtil;

public class GameSDKUI {
    /**
     * Created on the first getInstance call, with no synchronization.
     */
    private static GameSDKUI instance;

    public static GameSDKUI getInstance() {
        if (instance == null) {
            instance = new GameSDKUI();
        }
        return instance;
    }

    /**
     *  登录界面
     */
    public void login() {
        if (GameSDK.getInstance().getContext() != null && !GameSDK.getInstance().getContext().isFinishing()) {
            LoginActivity.start(GameSDK.getInstance().getContext());
        }
    }

    /**
     *  退出登录
     */
    public void logout() {
        if (GameSDK.getInstance().getContext() != null) {
            // The request has an empty body and no callbacks, so its result is ignored.
            HttpUtils.getInstance().post(URLConstant.BASE_URL + "login/logout?", "", null, null);
            // Passing null reports to the ad plugin that no user is signed in.
            ADCenter.onLogin(null);
            // Clearing these preferences stops the next launch from logging the old user in
            // automatically.
            SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("next_auto_login", false);
            SpHelperUtil.getInstance(GameSDK.getInstance().getContext()).put("uid", "");
            GameSDK.getInstance().onLogout();
            hideFloatView();
        }
    }

    /**
     * 支付界面
     *
     * @param gamePayParams GamePayParams
     */
    public void pay(GamePayParams gamePayParams) {
        if (GameSDK.getInstance().getContext() != null && !GameSDK.getInstance().getContext().isFinishing()) {
            PayWebViewActivity.start(GameSDK.getInstance().getContext(), gamePayParams);
        }
    }


    /**
     * 添加传感器检测，用作和右浮窗检测。
     */
    public void addShakeManager() {
        // The manager is not kept in a field. The shake listener toggles the floating view only
        // while the user is logged in.
        ShakeManager shakeManager = new ShakeManager(GameSDK.getInstance().getContext());
        shakeManager.setShakeListener(new ShakeManager.ShakeListener() {
            @Override
            public void onShake(boolean showFloatView) {
                if (GameSDK.getInstance().isLogin()) {
                    if (showFloatView) {
                        showFloatView();
                    } else {
                        hideFloatView();
                    }
                }
            }
        });
    }

    /**
     * 用户中心界面.
     */
    public void account() {
        // Opens the user center on page 0. customerService opens page 2, and jumpUserCenter passes
        // any index unchanged.
        UserCenterActivity.start(GameSDK.getInstance().getContext(), 0);
    }

    /**
     * 用户跳转到用户中心界面.
     */
    public void jumpUserCenter(int position) {
        UserCenterActivity.start(GameSDK.getInstance().getContext(), position);
    }


    public void customerService() {
        UserCenterActivity.start(GameSDK.getInstance().getContext(), 2);
    }

    public void showFloatView() {
        // Unlike hideFloatView, this method does not check whether the context is null.
        FloatManager.getInstance(GameSDK.getInstance().getContext()).show();
    }

    public void hideFloatView() {
        if (GameSDK.getInstance().getContext() != null) {
            FloatManager.getInstance(GameSDK.getInstance().getContext()).hide();
        }
    }
}
