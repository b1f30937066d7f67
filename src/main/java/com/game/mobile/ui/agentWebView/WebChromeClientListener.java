package com.game.mobile.ui.agentWebView;

import android.webkit.WebView;

/**
 * Page events AgentWeb passes on to its user.
 */
public interface WebChromeClientListener {

    void onReceivedTitle(WebView view, String title);
}
