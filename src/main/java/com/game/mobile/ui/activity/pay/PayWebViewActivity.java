/*
 * Opens the payment page for an order. start turns the GamePayParams and the stored session id
 * into a query on BASE_URL's pay/order path and passes it as the intent's url extra. onCreate
 * loads that url in an AgentWeb with a GameJSInterface bound as "tr". Back steps through the page
 * history before closing the activity, and onDestroy detaches and destroys the web view.
 */
package com.game.mobile.ui.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.game.game.sdk.GamePayParams;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.ui.agentWebView.AgentWeb;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Order page from the back end. The page creates the order and talks back through the "tr" bridge.
 */
public class PayWebViewActivity extends BaseActvity {
    private AgentWeb mAgentWeb;

    public static void start(Context context, GamePayParams params) {
        Intent intent = new Intent(context, PayWebViewActivity.class);
        intent.putExtra("url", payUrl(context, params));
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String payUrl(Context context, GamePayParams params) {
        StringBuilder url = new StringBuilder(URLConstant.BASE_URL).append("pay/order?");
        append(url, "price", params.getPrice());
        append(url, "productId", params.getProductId());
        append(url, "productName", params.getProductName());
        append(url, "productDesc", params.getProductDesc());
        append(url, "roleId", params.getRoleId());
        append(url, "roleName", params.getRoleName());
        append(url, "roleLevel", params.getRoleLevel());
        append(url, "serverId", params.getServerId());
        append(url, "serverName", params.getServerName());
        append(url, "vip", params.getVip());
        append(url, "extension", params.getExtension());
        append(url, "buyNum", String.valueOf(params.getBuyNum()));
        append(url, "coinNum", String.valueOf(params.getCoinNum()));
        append(url, "session_id", SpHelperUtil.getInstance(context).get("session_id", ""));
        // Each append leaves a trailing '&', and dropping the last character removes it:
        // "...coinNum=1&session_id=ab&" becomes "...coinNum=1&session_id=ab".
        return url.substring(0, url.length() - 1);
    }

    private static void append(StringBuilder url, String name, String value) {
        try {
            // A null value is sent as an empty parameter ("name=") rather than the text "null".
            // URLEncoder turns spaces into "+" and reserved characters into percent escapes.
            url.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "utf-8")).append('&');
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // without a parent the web layout becomes this activity's content
        mAgentWeb = AgentWeb.with(this)
                .addJavascriptInterface(new GameJSInterface(this), "tr")
                .createAgentWeb();
        mAgentWeb.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Uses the page's own history first, so back walks through the pay flow before it leaves
        // the activity.
        WebView webView = mAgentWeb.getWebview();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        WebView webView = mAgentWeb != null ? mAgentWeb.getWebview() : null;
        if (webView != null) {
            // Takes the web view out of its parent before destroy, so it is detached from the
            // window first.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }
}
