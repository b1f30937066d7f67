/*
 * Runs one HTTP call, or a supplied background job, on an AsyncTask worker thread and hands its
 * HttpCallResult to an IHttpCallBack on the UI thread. The first constructor prepares an encrypted
 * request. It extends the URL with a fresh ToolUtil.getHttpIv value and keeps that same value as
 * the key that CallHttpRequest encrypts the body with. onPostExecute sends the result to onSuccess
 * or onFailed according to its state. When modelClazz is given, it converts the text through
 * GsonUtil first.
 */
package com.game.mobile.http.asyn;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.http.net.CallHttpRequest;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.json.GsonUtil;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAsyncTask extends AsyncTask<Void, Void, HttpCallResult> {

    private IHttpCallBack iCallBack;
    private String requestUrl;
    private String requestData;
    private String requestModel;
    /**
     * When null, a successful result is passed on as the raw string; failure text is still handed
     * to GsonUtil with this value.
     */
    private Class modelClazz;
    /**
     * Set only by the first constructor. It stays null for a task-driven instance, which never
     * reads it.
     */
    private String iv;
    private IdoInBackground task;


    public CommonAsyncTask(String url, String requestData, String requestModel, IHttpCallBack iCallBack, Class modelClazz) {
        requestUrl = getIvUrl(url);
        this.requestData = requestData;
        this.iCallBack = iCallBack;
        this.requestModel = requestModel;
        this.modelClazz = modelClazz;
    }

    /**
     * Runs task instead of a request; its result gets the same handling.
     */
    public CommonAsyncTask(String url, IdoInBackground task, IHttpCallBack iCallBack, Class modelClazz) {
        requestUrl = url;
        this.task = task;
        this.iCallBack = iCallBack;
        this.modelClazz = modelClazz;
    }

    /**
     * Stores the generated value in iv as a side effect, so it must run before doInBackground
     * reads iv. The returned URL is the input followed by "1" and that value.
     */
    private String getIvUrl(String url) {
        iv = ToolUtil.getHttpIv();
        return url + "1" +
                iv;
    }

    private String getType(String data) {
        String uri = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            uri = jsonObject.optString("uri");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    protected HttpCallResult doInBackground(Void... voids) {
        // A supplied task gets the unmodified URL and bypasses CallHttpRequest. Otherwise
        // requestModel is passed as the HTTP method, and "GET" and "POST" are the values
        // CallHttpRequest acts on.
        if (task != null) {
            return task.doInBackground(requestUrl);
        }
        return new CallHttpRequest().httpUrlConnectionRequest(requestUrl, requestData, requestModel, iv);
    }

    @Override
    protected void onPostExecute(HttpCallResult httpCallResult) {
        super.onPostExecute(httpCallResult);
        // Runs on the UI thread. A null result or a missing callback drops the outcome silently.
        if (httpCallResult != null) {
            if (iCallBack != null) {
                if (httpCallResult.getState() == HttpURLConnection.HTTP_OK) {
                    // Any Throwable from the conversion or from onSuccess itself becomes an
                    // onFailed call with the raw text, so a callback that throws in onSuccess
                    // receives both calls.
                    try {
                        if (!TextUtils.isEmpty(httpCallResult.getResult())) {
                            if (modelClazz == null) {
                                iCallBack.onSuccess(httpCallResult.getCallType(), httpCallResult.getResult());
                            } else {
                                iCallBack.onSuccess(httpCallResult.getCallType(), GsonUtil.getInstance().toModel(httpCallResult.getResult(), modelClazz));
                            }
                        } else {
                            iCallBack.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        iCallBack.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
                    }
                } else {
                    // Every state other than 200 lands here. This includes 0 for an all-digit or
                    // empty body, 408 for a timeout and -1 for other errors raised in
                    // CallHttpRequest.
                    try {
                        if (!TextUtils.isEmpty(httpCallResult.getResult())) {
                            // If the conversion throws, the catch below passes the raw text
                            // instead.
                            iCallBack.onFailed(httpCallResult.getCallType(), GsonUtil.getInstance().toModel(httpCallResult.getResult(), modelClazz));
                        } else {
                            iCallBack.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
                        }
                    } catch (Throwable e) {
                        iCallBack.onFailed(httpCallResult.getCallType(), httpCallResult.getResult());
                    }
                }
            }
        }
    }
}
