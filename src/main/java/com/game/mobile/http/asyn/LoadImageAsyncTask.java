package com.game.mobile.http.asyn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.game.mobile.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image (params[0]). Cookies go through the default CookieHandler, so a captcha
 * stays tied to the back-end session. The listener is called only for a decoded image.
 */
public class LoadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

    private LoadImageLinstener listener;

    public LoadImageAsyncTask(LoadImageLinstener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setUseCaches(false);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.i("load image " + params[0] + " code " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && listener != null) {
            listener.loadSuccess(bitmap);
        }
    }
}
