/*
 * Public facade a game calls for SDK services: a lazily created single instance whose init, login,
 * logout, pay, exit, role-data and lifecycle methods each hand their arguments to the
 * GameConnectSDK singleton. The host activity is expected to forward its own callbacks, such as
 * onCreate, onResume, onActivityResult and permission results, to the matching Game* methods so
 * the connected SDK receives them. GameInitSDK passes the activity, saved state and the callback
 * that receives results. Screen orientation codes are public constants.
 */
package com.game.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.mobile.utils.NetUtils;
import com.game.mobile.utils.ToolUtil;

public class GamePlatform {

	/** 当前版本号 */
	public final static String GAME_VERSION = "1.3.8";

	// -----------------------------------------------------------------------------------
	private static GamePlatform mInstance = null;
	private boolean mIsMoreAct = false;

	private GamePlatform() {
	}

	/**
	 * @return GamePlatform实例，保证单例模式
	 */
	public static GamePlatform getInstance() {
		// Created on the first call; every later call returns that same object.
		if (mInstance == null) {
			mInstance = new GamePlatform();
		}
		return mInstance;
	}

	/**
	 * 获取SDK版本
	 * 
	 * @return
	 */
	public static String getVersion() {
		return GAME_VERSION;
	}

	public void GamePrintVersion() {
	}

	public void GameIsDebug(boolean isDebug) {
	}

	/**
	 * 初始化SDK
	 * 
	 * @param act
	 *            activity上下文
	 * @param iCallBack
	 *            初始化回调接口
	 */
	public void GameInitSDK(Activity act, Bundle savedInstanceState,final GameSDKCallBack iCallBack) {
		GameConnectSDK.getInstance().initSDK(act,savedInstanceState, iCallBack);
	}
	
	/**
	 * 在Activity的onSaveInstanceState中调用，如果父类需要进行处理，将父类的保存情况传进来
	 * @param outState 需要保存的数据
	 */
	public void GameOnSaveInstanceState(Bundle outState) {
		// Hands the host's outState Bundle to the SDK as is.
		GameConnectSDK.getInstance().onSaveInstanceState(outState);
	}

	/**
	 * 登录
	 */
	public void GameLogin(Activity act) {
		// A second tap arriving too soon after the first is dropped by ToolUtil.isFastDoubleClick,
		// and with no available network nothing happens either; in both cases the SDK login is not
		// started and this method raises no callback.
		if (!ToolUtil.isFastDoubleClick()){
			if (NetUtils.isNetWorkAvailable(act)) {
				GameConnectSDK.getInstance().sdkLogin(act);
			}
		}
	}

	public String trGetAccount(Context context){
		return "";
	}


	public String trGetAccountName(Context context) {
		return "";
	}

	/**
	 * 获取session
	 *
	 * @return
	 */
	public String trGetSessionId(Context context) {
		return "";
	}

	/**
	 * 获取account中的id
	 *
	 * @return
	 */
	public String trGetUid() {
		return "";
	}

	/***
	 *  获取平台类型
	 */
	public String trGetPlatformType(Activity activity){
		return "";
	}

	/***
	 * 获取登录状态
	 */
	public boolean trIsLogined(Context context){
		return true;
	}

	public void GameSetScreenOrientation(int screenOrientation) {
	}

	/**
	 * 切换登录
	 * 
	 */
	public void GameLogout(final Activity act) {
		// A null activity skips logout entirely; otherwise the SDK logout is posted to the
		// activity's UI thread, so it may run after this method returns when called from another
		// thread.
		if (act != null) {
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GameConnectSDK.getInstance().sdkLogout(act);
				}
			});
		}
	}

	public void GameSetOnExitPlatform(GameCallBackListener.OnExitPlatformListener onExitListener) {
	}

	public void GameSetRegisterListener(GameCallBackListener.OnCallbackListener onCallBackListener) {
	}

	public void twEnterForgetPwdCenter(Context context){

	}

	public void GameEnterPersonalCenter(Activity act) {
	}

	/**
	 * 退出平台接口
	 */
	public void GameExit(Activity act) {
		// Exit is forwarded directly, not posted to the UI thread as GameLogout is.
		GameConnectSDK.getInstance().sdkExit(act);
	}

	public void GameRegister(Context context) {
	}
	
	/**
	 * 设置是否多个Activity
	 */
	public void GameIsMoreActivityMode(boolean isMoreAct) {
		mIsMoreAct = isMoreAct;
	}
	
	/**
	 * 支付功能
	 * 
	 * @param payParams
	 *            支付参数
	 */
	public void GamePay(Activity act, GamePayParams payParams) {
		// Pay goes straight to GameConnectSDK.sdkPay with no double-click or network check, unlike
		// GameLogin.
		GameConnectSDK.getInstance().sdkPay(act, payParams);
	}

	/**
	 * 配置启动模式
	 */
	
	public int getScreenLand() {
		// Return the orientation codes defined below: landscape 1, portrait 0, auto 2.
		return SCREEN_ORIENTATION_LANDSCAPE;
	}

	public final int getScreenPort() {
		return SCREEN_ORIENTATION_PORTRAIT;
	}

	public int getScreenAuto() {
		return SCREEN_ORIENTATION_AUTO;
	}

	/**
	 * 游戏角色信息调用
	 * 
	 */
	public void GameSubmitExtendData(Activity act, GameUserExtraData extraData) {
		GameConnectSDK.getInstance().submitExtendData(act, extraData);
	}

	/**
	 * 捕获Activity onActivityResult 方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void GameOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Arguments are passed through unchanged.
		GameConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 捕获Activity onNewIntent 方法
	 * @param data
	 */

	public void GameSplashNewIntent(Intent data) {
		// Splash hooks: GameSplashNewIntent, GameSplashOnCreate and GameSplashOnResume forward a
		// splash activity's callbacks to their own GameConnectSDK entry points, separate from the
		// onNewIntent and onResume hooks below.
		GameConnectSDK.getInstance().onSplashNewIntent(data);
	}
	/**callback onCreate*/
	public void GameSplashOnCreate(Activity activity){
		GameConnectSDK.getInstance().splashOnCreate(activity);
	}
	/**callback onResume*/
	public void GameSplashOnResume(Activity activity){
		GameConnectSDK.getInstance().splashOnResume(activity);
	}
	/**
	 * callback ==> attachBaseContext
	 */
	public void GameattachBaseContext(Context base){
		// Forwards the base context received in the host's attachBaseContext override.
		GameConnectSDK.getInstance().attachBaseContext(base);
	}

	public void GameOnStart() {
		// Lifecycle hooks: each forwards to the same-named GameConnectSDK method with no checks,
		// so the host must call them from the matching Activity callbacks.
		GameConnectSDK.getInstance().onStart();
	}

	public void GameOnResume() {
		GameConnectSDK.getInstance().onResume();
	}

	public void GameOnPause() {
		GameConnectSDK.getInstance().onPause();
	}

	public void GameOnStop() {
		GameConnectSDK.getInstance().onStop();
	}

	public void GameOnNewIntent(Intent intent) {
		GameConnectSDK.getInstance().onNewIntent(intent);
	}

	public void GameOnDestroy() {
		GameConnectSDK.getInstance().onDestroy();
	}

	public void GameOnConfigurationChanged(Configuration newConfig) {
		GameConnectSDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void GameOnCreate(Bundle savedInstanceState) {
		GameConnectSDK.getInstance().onCreate(savedInstanceState);
	}

	public void GameOnRestart() {
		GameConnectSDK.getInstance().onRestart();
	}


	/**竖屏 */
	public final static int SCREEN_ORIENTATION_PORTRAIT = 0;
	/**横屏 */
	public final static int SCREEN_ORIENTATION_LANDSCAPE = 1;
	/**自动根据传感器 */
	public final static int SCREEN_ORIENTATION_AUTO = 2;

	public static final int GETORDER_BEGIN= 3;
	public static final int GETORDER_END= 4;

	public static int GETORDER_STATU;


	/**
	 * 运行时权限处理
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public void GameOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Permission results pass straight through; requestCode, permissions and grantResults keep
		// the order delivered by Activity.onRequestPermissionsResult.
		GameConnectSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

}
