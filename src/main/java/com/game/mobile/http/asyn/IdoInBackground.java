package com.game.mobile.http.asyn;

import com.game.mobile.http.Processor.HttpCallResult;

/**
 * Background work of HttpUtils.post(IdoInBackground, ...); url is URLConstant.BASE_URL. Returning
 * null skips the callback.
 */
public interface IdoInBackground {

    HttpCallResult doInBackground(String url);
}
