/*
 * Models one pushed pay-result message: event, result, user, amounts, order id, first-pay flag and
 * ACK. Every field has a getter and no setter.
 */
package com.game.mobile.model;

/**
 * Pay result pushed over the websocket (event "order_notify").
 */
public class QueryOrderBean extends BaseBean {
    private String event;
    private String result;
    private String username;
    /**
     * amount and callback_amount are kept as strings, so a caller must parse them before doing
     * arithmetic.
     */
    private String amount;
    private String callback_amount;
    private String orderId;
    private boolean firstPay;
    private String ACK;

    public String getEvent() {
        return event;
    }

    public String getResult() {
        return result;
    }

    public String getUsername() {
        return username;
    }

    public String getAmount() {
        return amount;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean getFirstPay() {
        return firstPay;
    }

    public String getACK() {
        return ACK;
    }
}
