package com.game.mobile.http;

import com.game.mobile.http.Processor.HttpUrlConnectProcessor;
import com.game.mobile.http.asyn.IdoInBackground;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Entry point for back-end requests. init installs the processor and the cookie store that keeps
 * the back-end session (CallHttpRequest reads CookieManager.getDefault()).
 */
public class HttpUtils {

    private static HttpUtils instance;
    private static HttpUrlConnectProcessor processor;

    private HttpUtils() {
    }

    public static synchronized void init(HttpUrlConnectProcessor httpProcessor) {
        processor = httpProcessor;
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * modelClass null hands the callback the raw result String.
     */
    public void post(String url, String data, IHttpCallBack callBack, Class modelClass) {
        processor.post(url, data, callBack, modelClass);
    }

    /**
     * Runs task in the background; its result goes through the same handling as post's. A null
     * result reaches no callback.
     */
    public void post(IdoInBackground task, IHttpCallBack callBack, Class modelClass) {
        processor.post(task, callBack, modelClass);
    }
}
