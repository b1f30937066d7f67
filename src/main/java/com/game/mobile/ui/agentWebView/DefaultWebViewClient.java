/*
 * Routes navigations in an embedded WebView. URLs with app, intent or other non-web schemes are
 * handed to the system as intents, while http(s) and scheme-less URLs load in place. Failed loads
 * are remembered by URL so onPageFinished can tell the WebParentLayout whether to show or hide its
 * error page, and the record is cleared after each finished page. The String overload of
 * shouldOverrideUrlLoading also copies the WebView's cookies into GameCookiesManager.
 */
package com.game.mobile.ui.agentWebView;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.mobile.dababases.GameCookiesManager;
import com.game.mobile.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class DefaultWebViewClient extends WebViewClient {

    private Activity mActivity;

    private WebParentLayout webParentLayout;
    /**
     * URLs that failed since the last finished page. They are read and cleared in onPageFinished.
     */
    private Set<String> mErrorUrlsSet = new HashSet<>();

    public DefaultWebViewClient(WebParentLayout webParentLayout, Activity activity) {
        this.webParentLayout = webParentLayout;
        this.mActivity = activity;
    }

    private boolean jumpUrlScheme(String url) {
        boolean jump = true;
        try {
            if (url.startsWith("android-app://")) {
                Intent intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                restrictToBrowsable(intent);
                mActivity.startActivity(intent);
            } else if (url.startsWith("intent://")) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                restrictToBrowsable(intent);
                mActivity.startActivity(intent);
            } else {
                // tel:, mailto: and sms: have a scheme but no "//"
                if (!url.contains(":") || url.startsWith("http://") || url.startsWith("https://")) {
                    jump = false;
                } else {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            jump = false;
        }
        return jump;
    }


    /**
     * With BROWSABLE added and the component and selector cleared, the parsed intent can only
     * reach activities that accept links from a browser, not a component named inside the URL.
     */
    private void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    private void showErrorPage(String url) {
        mErrorUrlsSet.add(url);
        if (webParentLayout != null) {
            webParentLayout.showErrorPage();
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a page that loaded without error hides the error page. For a failed URL the WebView
        // is set visible while the error page stays.
        if (!mErrorUrlsSet.contains(url)) {
            if (webParentLayout != null) {
                webParentLayout.hideErrorPage();
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (!mErrorUrlsSet.isEmpty()) {
            mErrorUrlsSet.clear();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.i("onReceivedError errorCode " + errorCode + " description  = " +
                description);
        showErrorPage(failingUrl);
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogUtil.i("onReceivedError error  " + error.getDescription() + "  " + error.getErrorCode
                ());
        // Failures of sub-resources are logged but do not bring up the error page.
        if (request.isForMainFrame()) {
            showErrorPage(request.getUrl().toString());
        }
    }

    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The super call goes to WebViewClient's String overload, which returns false, so a web
        // URL loads normally. Cookies are not copied on this path.
        return jumpUrlScheme(url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The WebView's cookies for this URL are copied into GameCookiesManager on every check,
        // before the scheme decision.
        final String cookiesStr = CookieManager.getInstance().getCookie(url);
        GameCookiesManager.getInstance().putCookie(url, cookiesStr);
        return jumpUrlScheme(url) || super.shouldOverrideUrlLoading(view, url);
    }


}
