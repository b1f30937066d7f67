/*
 * Builds the view tree for an embedded web page: a white WebParentLayout holding the WebView (or a
 * caller's layout containing one), an error ViewStub and a thin progress indicator pinned to the
 * top. create() builds this once and either makes it the activity's content or adds it to the
 * given ViewGroup. getIndicator and getWebParentLayout return null until then. The WebView comes
 * from the constructor or the IWebLayout, or is created new, and it is bound to the parent layout.
 */
package com.game.mobile.ui.agentWebView;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.game.mobile.utils.ResUtil;

public class DefaultWebCreator implements WebCreator {



    private Activity mActivity;

    private ViewGroup mViewGroup;

    private IWebLayout mIWebLayout;

    private ViewGroup.LayoutParams mLayoutParams = null;

    private FrameLayout mFrameLayout = null;
    private BaseIndicatorSpec mBaseIndicatorSpec;
    private boolean mIsNeedDefaultProgress;
    /**
     * Guards create(), so a second call returns this object without building or adding another
     * tree.
     */
    private boolean mIsCreated = false;
    private WebView mWebView = null;

    public DefaultWebCreator(@NonNull Activity activity, @NonNull ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams,
                             WebView webView, IWebLayout iWebLayout) {
        this.mActivity = activity;
        this.mViewGroup = viewGroup;
        this.mIsNeedDefaultProgress = true;
        this.mLayoutParams = layoutParams;
        this.mWebView = webView;
        this.mIWebLayout = iWebLayout;
    }

    private Object createLayout() {
        WebParentLayout mWebParentLayout = new WebParentLayout(this.mActivity);
        mWebParentLayout.setId(ResUtil.getId(this.mActivity,
                "tr_id_web_parent_layout"));//R.id.tr_id_web_parent_layout
        mWebParentLayout.setBackgroundColor(Color.WHITE);
        View view;
        // Children are added in the order web content, error stub, indicator, so each later child
        // draws over the page.
        if (mIWebLayout == null) {
            this.mWebView = createWebView();
            view = this.mWebView;
        } else {
            view = webLayout();
        }

        mWebParentLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // mWebView has just been set by createWebView or webLayout, so the layout is bound to the
        // view actually placed in it.
        mWebParentLayout.bindWebView(this.mWebView);

        ViewStub mErrorStub = new ViewStub(this.mActivity);
        mErrorStub.setId(ResUtil.getId(this.mActivity,
                "tr_id_error_viewsub"));//R.id.tr_id_error_viewsub
        mWebParentLayout.addView(mErrorStub, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // The constructor sets this flag to true and nothing here clears it, so every build
        // creates an indicator. It starts hidden, and its own show and progress calls make it
        // visible.
        if (this.mIsNeedDefaultProgress) {
            final WebIndicator mWebIndicator = new WebIndicator(this.mActivity);
            FrameLayout.LayoutParams mIndicatorLayoutParams = mWebIndicator.offerLayoutParams();
            mIndicatorLayoutParams.gravity = Gravity.TOP;
            mBaseIndicatorSpec = mWebIndicator;
            mWebParentLayout.addView(mWebIndicator, mIndicatorLayoutParams);
            mWebIndicator.setVisibility(View.GONE);
        }
        return mWebParentLayout;

    }

    private WebView createWebView() {
        // Reuses the WebView passed to the constructor when there is one, so a caller-supplied
        // view is kept.
        if (mWebView != null) {
            return mWebView;
        }
        return new WebView(this.mActivity);
    }

    @Override
    public WebCreator create() {
        if (!mIsCreated) {
            mIsCreated = true;
            if (this.mViewGroup == null) {
                this.mFrameLayout = (FrameLayout) createLayout();
                this.mActivity.setContentView(this.mFrameLayout);
            } else {
                this.mFrameLayout = (FrameLayout) createLayout();
                // The frame is added filling the group's width and height.
                this.mViewGroup.addView(this.mFrameLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        return this;
    }

    private View webLayout() {
        WebView webView = mIWebLayout.getWebView();
        // When the custom layout has no WebView yet, one is created and added to fill it. Either
        // way mWebView ends up pointing at it for bindWebView.
        if (webView == null) {
            webView = createWebView();
            mIWebLayout.getLayout().addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mWebView = webView;

        return mIWebLayout.getLayout();
    }


    @Override
    public BaseIndicatorSpec getIndicator() {
        return this.mBaseIndicatorSpec;
    }

    @Override
    public FrameLayout getWebParentLayout() {
        return this.mFrameLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
