/*
 * Forwards game lifecycle, login, registration and payment events to one plugin that is loaded by
 * class name and kept in a shared static field. initPlugin must run first. Until it succeeds,
 * every forwarding method does nothing, because each one checks that field for null before calling
 * through.
 */
package com.game.mobile.thirdSDK;

import android.content.Context;

import com.game.mobile.utils.LogUtil;

import java.util.HashMap;

public class ADCenter {
	/**
	 * The single plugin instance shared by all static methods. It stays null until initPlugin
	 * creates it, and initPlugin never replaces it afterwards.
	 */
	private static ADProxyListener impAD;

    public ADCenter() {
    }

    public static void initComplete() {
        if(impAD != null) {
            impAD.initComplete();
        }

    }

    public static final void initPlugin(String adKey) {
        // Only the first successful load counts, so a later call with a different key is ignored.
        if(impAD == null) {
            try {
                // The class needs a public no-argument constructor. On the three caught failures
                // the stack trace is printed and the field stays null, so all later events are
                // dropped without notice.
                impAD = (ADProxyListener)Class.forName(adKey).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    public static final void onAppAttachCreate(Context context, HashMap<String,String> userInfo) {
        if(impAD != null) {
            impAD.onAppAttachCreate(context, userInfo);
        }

    }

    public static void onApplicationCreate() {
        if(impAD != null) {
            impAD.onApplicationCreate();
        }

    }

    public static final void onCreate() {
    	// Logs whether the plugin is missing before onCreate is forwarded.
    	LogUtil.i("impAD "+(impAD == null));
        if(impAD != null) {
        	LogUtil.i("impAD "+(impAD == null));
            impAD.onCreate();
        }

    }

    public static final void onDestroy() {
        if(impAD != null) {
            impAD.onDestroy();
        }

    }

    public static final void onLogin(String name) {
        if(impAD != null) {
            impAD.onLogin(name);
        }

    }

    public static final void onPause() {
        if(impAD != null) {
            impAD.onPause();
        }

    }

    public static final void onPay(String userId, float money, boolean isSuccess, boolean isSDK) {
        if(impAD != null) {
            impAD.onPay(userId, money, isSuccess, isSDK);
        }

    }

    public static final void onRegister(String name, String password, boolean isSuccess) {
        if(impAD != null) {
            impAD.onRegister(name, password, isSuccess);
        }

    }

    public static final void onResume() {
        if(impAD != null) {
            impAD.onResume();
        }

    }

    public static final void onStop() {
        if(impAD != null) {
            impAD.onStop();
        }

    }

    public static final void setRechargeNum(String num) {
        if(impAD != null) {
            impAD.setRechargeNum(num);
        }

    }
}
