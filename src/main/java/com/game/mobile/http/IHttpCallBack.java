package com.game.mobile.http;

/**
 * Result of one request, delivered on the main thread. uri is the request's "uri" field.
 */
public interface IHttpCallBack {

    <T> void onSuccess(String uri, T body);

    <T> void onFailed(String uri, T body);
}
