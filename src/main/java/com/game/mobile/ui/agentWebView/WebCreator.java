package com.game.mobile.ui.agentWebView;

import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Builds the web view hierarchy for AgentWeb.
 */
public interface WebCreator {

    /** Builds the hierarchy on the first call; returns this. */
    WebCreator create();

    BaseIndicatorSpec getIndicator();

    FrameLayout getWebParentLayout();

    WebView getWebView();
}
