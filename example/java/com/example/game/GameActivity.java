/*
 * Shows one centred TextView that displays the latest result the NaNoSDK singleton reports.
 * onCreate installs the result listener before it builds the LeTengUser and LeTengPay plug-ins and
 * before NaNoSDK.onCreate runs, so a result reported during that call already reaches the
 * listener. The listener writes lastCode, token and logoutCount, and the public getters expose
 * them for polling. Every other lifecycle override calls super first and then passes the same
 * event to NaNoSDK.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lanrinex.nanobox.LeTengPay;
import com.lanrinex.nanobox.LeTengUser;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.verify.VerifyToken;

/**
 * Example game: does the host's part only. It hands the NaNo host its activity and lifecycle,
 * listens for results, creates the adapter's user and pay plug-ins and shows the last result.
 */
public class GameActivity extends Activity {
    private LeTengUser user;
    private LeTengPay pay;
    private TextView resultView;
    /**
     * Stays -1 until the first onResult, so a negative value means "no result yet";
     * ExampleLauncher keeps idling the main looper while it is below 0, for up to 30 seconds.
     */
    private int lastCode = -1;
    private String lastResult = "";
    private VerifyToken token;
    /**
     * Counts onLogout calls since this activity was created; nothing resets it.
     */
    private int logoutCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        resultView.setGravity(Gravity.CENTER);
        resultView.setTextSize(20);
        resultView.setText("示例游戏：初始化中…");
        setContentView(resultView);

        // Must be installed before NaNoSDK.onCreate below, or results reported during that call
        // would have no listener.
        NaNoSDK.getInstance().setResultListener(new NaNoSDK.ResultListener() {
            @Override
            public void onResult(int code, String msg) {
                // Only onResult changes lastCode; login and logout leave it alone, so getLastCode
                // keeps the last init or login-failure code.
                lastCode = code;
                show("结果 " + code + "：" + msg);
            }

            @Override
            public void onLoginResult(VerifyToken verifyToken) {
                token = verifyToken;
                show("已登录，用户 " + verifyToken.getUserId());
            }

            @Override
            public void onLogout() {
                // Clearing the token makes getToken return null again after a logout.
                token = null;
                logoutCount++;
                show("已退出登录");
            }
        });
        // Creating the user plug-in registers the adapter's lifecycle callback with the host.
        user = new LeTengUser(this);
        pay = new LeTengPay(this);
        // Runs last, once the listener and both plug-ins exist.
        NaNoSDK.getInstance().onCreate(this, savedInstanceState);
    }

    /**
     * Keeps the plain text in lastResult so callers can read it without the view, whose text also
     * gets a fixed heading line in front.
     */
    private void show(String text) {
        lastResult = text;
        resultView.setText("示例游戏\n" + text);
    }

    public LeTengUser getLeTengUser() {
        return user;
    }

    public LeTengPay getLeTengPay() {
        return pay;
    }

    /** Code of the last onResult (1 init success, 2 init failure, 5 login failure), -1 before any. */
    public int getLastCode() {
        return lastCode;
    }

    public String getLastResult() {
        return lastResult;
    }

    /** The login result, null before login and after logout. */
    public VerifyToken getToken() {
        return token;
    }

    public int getLogoutCount() {
        return logoutCount;
    }

    @Override
    protected void onStart() {
        super.onStart();
        NaNoSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NaNoSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NaNoSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NaNoSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NaNoSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NaNoSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NaNoSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NaNoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        NaNoSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        NaNoSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NaNoSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NaNoSDK names this method in the singular, onRequestPermissionResult; the arguments pass
        // through unchanged.
        NaNoSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
