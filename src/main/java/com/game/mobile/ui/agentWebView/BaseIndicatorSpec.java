package com.game.mobile.ui.agentWebView;

/**
 * Page-load progress indicator driven by AgentWeb.
 */
public interface BaseIndicatorSpec {

    /** Back to zero, any running animation stopped. */
    void reset();

    void setIndicatorProgress(int progress);

    /** A load has started. */
    void show();

    /** The load is done; the indicator may go away. */
    void hide();
}
