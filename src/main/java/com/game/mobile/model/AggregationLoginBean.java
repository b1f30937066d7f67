package com.game.mobile.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the aggregated (channel) login, uri /login/aggregate.
 */
public class AggregationLoginBean extends BaseBean {
    private String uid;
    private String username;
    private String token;
    private String timestamp;
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("pay_amount")
    private String payAmount;
    @SerializedName("pay_times")
    private String payTimes;
    private boolean adult;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayTimes() {
        return payTimes;
    }

    public boolean getAdult() {
        return adult;
    }
}
