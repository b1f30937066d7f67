package com.game.game.sdk;

/**
 * Receives the raw JSON replies of the aggregated login and order calls.
 */
public interface GameAggregationListener {

    void login(String result);

    void getOrder(String orderJSON);
}
