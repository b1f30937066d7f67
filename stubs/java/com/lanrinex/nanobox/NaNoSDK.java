// Stand-in for the NaNo aggregator host framework's NaNoSDK (the host program that loads this
// adapter): takes the game activity and its lifecycle, passes them to the registered
// ActivityCallbackAdapters, and hands the adapter's results to the game's listener.
package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.util.ArrayList;
import java.util.List;

public class NaNoSDK {

    /** What the game hears from the adapter. */
    public interface ResultListener {
        void onResult(int code, String msg);

        void onLoginResult(VerifyToken token);

        void onLogout();
    }

    private static NaNoSDK instance;
    private final List<ActivityCallbackAdapter> callbacks = new ArrayList<ActivityCallbackAdapter>();
    private final SDKParams sdkParams = new SDKParams();
    private ResultListener listener;
    private Activity activity;

    private NaNoSDK() {
    }

    public static NaNoSDK getInstance() {
        if (instance == null) {
            instance = new NaNoSDK();
        }
        return instance;
    }

    /*
     * application hooks (from the adapter's Application)
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        NaNoLog.d("NaNoSDK", "application attached");
    }

    public void onAppCreate(Application application) {
        NaNoLog.d("NaNoSDK", "application created");
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        NaNoLog.d("NaNoSDK", "application configuration changed");
    }

    public void onAppTerminate() {
        NaNoLog.d("NaNoSDK", "application terminated");
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * A host loads each adapter once: a callback of a class already registered replaces the
     * earlier one, so a re-created game activity does not register the adapter twice.
     */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        if (callback == null) {
            return;
        }
        for (int i = 0; i < callbacks.size(); i++) {
            if (callbacks.get(i).getClass() == callback.getClass()) {
                callbacks.set(i, callback);
                return;
            }
        }
        callbacks.add(callback);
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /*
     * results from the adapter
     */
    public void onResult(int code, String msg) {
        NaNoLog.d("NaNoSDK", "onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(VerifyToken token) {
        NaNoLog.d("NaNoSDK", "onLoginResult " + token.getUserId());
        if (listener != null) {
            listener.onLoginResult(token);
        }
    }

    public void onLogout() {
        NaNoLog.d("NaNoSDK", "onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }

    /*
     * the game activity's lifecycle, passed to every registered callback
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onStart();
        }
    }

    public void onRestart() {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onRestart();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onPause();
        }
    }

    public void onStop() {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onWindowFocusChanged(hasFocus);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter c : new ArrayList<ActivityCallbackAdapter>(callbacks)) {
            c.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
