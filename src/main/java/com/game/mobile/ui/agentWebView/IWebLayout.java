package com.game.mobile.ui.agentWebView;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A caller's own layout to hold the web view, instead of a bare web view.
 */
public interface IWebLayout {

    ViewGroup getLayout();

    /** The web view inside getLayout(), or null to have one added. */
    WebView getWebView();
}
