/*
 * Frames the web view and keeps the error page that lies over it. The error page is inflated once
 * from a ViewStub inside this layout, and after that it is only shown or hidden. bindWebView must
 * be called before a tap on the error page can reload anything.
 */
package com.game.mobile.ui.agentWebView;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.game.mobile.utils.ResUtil;

/**
 * Holds the web view and, over it, the error page, inflated from the error stub the first time a
 * main-frame load fails. A tap on the error page reloads.
 */
public class WebParentLayout extends FrameLayout {
    private WebView mWebView;
    private View mErrorView;

    public WebParentLayout(Context context) {
        super(context);
    }

    public void bindWebView(WebView webView) {
        this.mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void showErrorPage() {
        // Inflation happens only on the first error. Later calls just make the same view visible
        // again.
        if (mErrorView == null) {
            View stub = findViewById(ResUtil.getId(getContext(), "tr_id_error_viewsub"));
            // If the stub id does not find a ViewStub here, the call returns silently and no error
            // page appears.
            if (!(stub instanceof ViewStub)) {
                return;
            }
            ViewStub errorStub = (ViewStub) stub;
            errorStub.setLayoutResource(ResUtil.getLayoutId(getContext(), "tr_layout_web_error"));
            mErrorView = errorStub.inflate();
            // A clickable overlay consumes the taps, so they do not reach the web view underneath.
            mErrorView.setClickable(true);
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
            });
        }
        mErrorView.setVisibility(VISIBLE);
    }

    public void hideErrorPage() {
        // Before any error has been shown this does nothing.
        if (mErrorView != null) {
            mErrorView.setVisibility(GONE);
        }
    }
}
