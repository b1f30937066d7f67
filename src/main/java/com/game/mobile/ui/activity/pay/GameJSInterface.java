package com.game.mobile.ui.activity.pay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.game.game.sdk.connect.GameConnectSDK;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * Bridge "tr" for the SDK's pages. Page scripts call it on a background thread, so each call
 * moves to the main thread.
 */
public class GameJSInterface {
    private final Activity mActivity;

    public GameJSInterface(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The pay page has created the order: keep its id and listen for its result.
     */
    @JavascriptInterface
    public void payOrderId(final String orderId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpHelperUtil.getInstance(mActivity).put("order_id", orderId);
                PayResultWebSocketService.start(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void closePay() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }

    /**
     * A result the page reports goes to the game as it is.
     */
    @JavascriptInterface
    public void payResult(final int code) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GameConnectSDK.getSDKCallBack() != null) {
                    GameConnectSDK.getSDKCallBack().onPayResult(code);
                }
            }
        });
    }
}
