package com.game.mobile.http.Processor;

/**
 * One HTTP answer: response code (or -1/408 for transport failures), body text and the request's
 * "uri" as call type.
 */
public class HttpCallResult {

    private int state;
    private String result;
    private String callType;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
