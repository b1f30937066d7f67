package com.game.mobile.http.Processor;

import android.os.AsyncTask;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.asyn.CommonAsyncTask;
import com.game.mobile.http.asyn.IdoInBackground;

/**
 * Runs requests as CommonAsyncTasks (HttpURLConnection) on the shared thread pool.
 */
public class HttpUrlConnectProcessor {

    public void post(String url, String data, IHttpCallBack callBack, Class modelClass) {
        new CommonAsyncTask(url, data, "POST", callBack, modelClass)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void post(IdoInBackground task, IHttpCallBack callBack, Class modelClass) {
        new CommonAsyncTask(URLConstant.BASE_URL, task, callBack, modelClass)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
