/*
 * Wraps a WebView that a WebCreator builds inside the caller's parent and sets up in one pass when
 * createAgentWeb() runs the private constructor. The AgentBuilder only collects the activity,
 * parent, title listener and JavaScript bridges, so everything must be set on it before
 * createAgentWeb(). The constructor then turns on the settings, installs a view client bound to
 * the parent layout, installs a chrome client that drives the progress indicator and forwards
 * titles, and registers the bridges.
 */
package com.game.mobile.ui.agentWebView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A web view set up for the SDK's pages: JavaScript on, the given bridges, a progress line, an
 * error page, and the page title passed to a listener. Built with
 * {@code AgentWeb.with(...).setAgentWebParent(...)...createAgentWeb()}.
 */
public class AgentWeb {
    private final WebCreator mWebCreator;

    private AgentWeb(AgentBuilder builder) {
        // create() builds the hierarchy, and the web view, indicator and parent layout are all
        // read from the creator it returns.
        mWebCreator = new DefaultWebCreator(builder.mActivity, builder.mParent, null, null, null).create();
        WebView webView = mWebCreator.getWebView();
        setUpSettings(webView);
        // The parent layout is cast to WebParentLayout, so a creator that returns any other
        // FrameLayout makes this throw ClassCastException.
        webView.setWebViewClient(new DefaultWebViewClient((WebParentLayout) mWebCreator.getWebParentLayout(), builder.mActivity));
        webView.setWebChromeClient(new IndicatorChromeClient(mWebCreator.getIndicator(), builder.mWebChromeClientListener));
        // The LinkedHashMap registers bridges in the order they were added. A name added twice
        // keeps only its last object.
        for (Map.Entry<String, Object> entry : builder.mJavaObjects.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        // Only the fragment's activity is kept, so the fragment must already be attached when this
        // is called.
        return new AgentBuilder(fragment.getActivity());
    }

    public void loadUrl(String url) {
        getWebview().loadUrl(url);
    }

    public WebView getWebview() {
        return mWebCreator.getWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void setUpSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridges registered in the constructor to be callable from
        // the page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // This encoding applies only to pages that do not declare their own.
        settings.setDefaultTextEncodingName("utf-8");
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private WebChromeClientListener mWebChromeClientListener;
        private final Map<String, Object> mJavaObjects = new LinkedHashMap<>();

        private AgentBuilder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * The group the web view is added to; without one it becomes the activity's content.
         */
        public AgentBuilder setAgentWebParent(ViewGroup parent) {
            this.mParent = parent;
            return this;
        }

        public AgentBuilder addJavascriptInterface(Object object, String name) {
            mJavaObjects.put(name, object);
            return this;
        }

        public AgentBuilder setWebChromeClientListener(WebChromeClientListener listener) {
            this.mWebChromeClientListener = listener;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    /**
     * Drives the indicator from the load progress and passes titles on.
     */
    private static class IndicatorChromeClient extends WebChromeClient {
        private final BaseIndicatorSpec mIndicator;
        private final WebChromeClientListener mListener;
        /**
         * This is true between the first show() of a load and the hide() at the end, so show()
         * runs once per load.
         */
        private boolean mShowing;

        IndicatorChromeClient(BaseIndicatorSpec indicator, WebChromeClientListener listener) {
            this.mIndicator = indicator;
            this.mListener = listener;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Without an indicator, progress is ignored and only the base class sees it.
            if (mIndicator == null) {
                return;
            }
            // Progress 0 starts a new load from an empty indicator.
            if (newProgress == 0) {
                mIndicator.reset();
            } else if (newProgress < 95) {
                // show() restarts from zero, so only once per load
                if (!mShowing) {
                    mIndicator.show();
                    mShowing = true;
                }
                mIndicator.setIndicatorProgress(newProgress);
            } else {
                mIndicator.setIndicatorProgress(newProgress);
                mIndicator.hide();
                mShowing = false;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The listener is optional, and titles are dropped when none was set.
            if (mListener != null) {
                mListener.onReceivedTitle(view, title);
            }
        }
    }
}
