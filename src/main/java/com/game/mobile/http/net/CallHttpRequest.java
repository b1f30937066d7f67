/*
 * Performs one blocking HTTP GET or POST with an AES-encrypted body and turns the response into an
 * HttpCallResult holding a state code, a result text and a call type. Cookies travel through the
 * process-wide CookieManager. getCookie reads the stored ones into the request header, and
 * putCookie saves the response's Set-Cookie values for the next call. A 200 response is expected
 * to be a JSON array whose first two strings AESUtil decrypts; any other body is kept as text.
 * Exceptions inside the request come back as state 408 or -1 with a localized network error
 * message instead of propagating.
 */
package com.game.mobile.http.net;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToolUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallHttpRequest {


    /**
     * Reset to 0 on a 200 response and raised by one on each caught exception. It counts only
     * calls made through this instance.
     */
    private int errorCount;

    /**
     * Builds the Cookie header value by joining the stored cookies' text with ";" and dropping the
     * trailing separator, so two cookies give "first;second" and none give an empty header. It
     * relies on a CookieManager being the default handler; if that lookup fails, the failure
     * surfaces as the request's generic error.
     */
    private String getCookie(String url)
            throws URISyntaxException {

        CookieManager manager = (CookieManager) CookieManager.getDefault();
        // only the cookies that the request's host set
        List<HttpCookie> cookies = manager.getCookieStore().get(new URI(url));
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            sb.append(cookie).append(";");
        }
        if (!TextUtils.isEmpty(sb.toString()) && sb.length() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        return sb.toString();
    }

    /**
     * Returns the URL extended with "1" plus a fresh ToolUtil.getHttpIv value, and that value
     * alone as the second element, so a caller can pass it as the key argument of
     * httpUrlConnectionRequest.
     */
    public static String[] getIvUrl(String url) {
        String httpIv = ToolUtil.getHttpIv();

        return new String[]{url + "1" +
                httpIv, httpIv};
    }

    /**
     * Reads the "uri" field of the request JSON as the call type. A missing field or non-JSON data
     * yields an empty string.
     */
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

    /**
     * Accepts an optional sign followed by any number of digits. So "404" and "-7" match, and so
     * do the empty string and a lone sign, because the digit part may be empty.
     */
    public static boolean isInteger(String value) {
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
    }

    /**
     * Installs the wrapped factory as the default for every HttpsURLConnection opened afterwards
     * in the process, and repeats this on each request. A failure is printed and the previous
     * default stays in place.
     */
    private static void enableTls12() {
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(new Tls12SocketFactory(sslcontext.getSocketFactory()));
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public HttpCallResult httpUrlConnectionRequest(String urlInput, String data, String type, String key) {
        return httpUrlConnectionRequest(urlInput, data, type, key, false);
    }

    public HttpCallResult httpUrlConnectionRequest(String urlInput, String data, String type, String key, boolean catchFlag) {
        final HttpCallResult httpCallResult = new HttpCallResult();
        URL url;
        HttpURLConnection urlConnection = null;
        // The body is encrypted before the try block, and only POST sends this cipher text; GET
        // sends the plain data instead.
        String jsonData = AESUtil.encrypt(data, key);

        try {
            enableTls12();

            // Method names are compared case-sensitively. GET puts the URL-encoded plain data in a
            // data query parameter, e.g. {"uri":"x"} becomes ?data=%7B%22uri%22%3A%22x%22%7D.
            if (type.equals("GET"))
                urlInput += "?data=" + URLEncoder.encode(data, "utf-8");

            httpCallResult.setCallType(getType(data));
            url = new URL(urlInput);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod(type);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Cookie", getCookie(urlInput));
            urlConnection.setReadTimeout(20 * 1000);
            urlConnection.setConnectTimeout(20 * 1000);
            // Output is enabled only for POST, so any other method sends no body.
            urlConnection.setDoOutput(type.equals("POST"));

            urlConnection.connect();
            if (type.equals("POST")) {
                OutputStream outputStream = urlConnection.getOutputStream();
                // getBytes uses the platform default charset.
                outputStream.write(jsonData.getBytes());
                outputStream.flush();
                outputStream.close();

            }
            int state = urlConnection.getResponseCode();
            LogUtil.i("responseCode = " + state + " requestUrl " + urlInput + "  requestData  =  " + data);
            httpCallResult.setState(state);
            if (state == HttpURLConnection.HTTP_OK) {

                errorCount = 0;
                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader buffer = new BufferedReader(in);
                String inputLine;
                StringBuffer resultData = new StringBuffer();
                while ((inputLine = buffer.readLine()) != null) {
                    resultData.append(inputLine);
                }
                buffer.close();


                try {
                    // A body like ["c","k"] is decrypted from its two strings. A body that is not
                    // a JSON array, or that has fewer than two elements, falls through to the
                    // catch.
                    JSONArray jsonArray = new JSONArray(resultData.toString());
                    httpCallResult.setResult(AESUtil.decrypt(jsonArray.getString(0), jsonArray.getString(1)));
                } catch (JSONException e) {
                    // An all-digit body such as 1001, or an empty one, has its state rewritten
                    // from 200 to 0, which sends CommonAsyncTask down its failure branch. The text
                    // is kept as the result either way.
                    if (isInteger(resultData.toString())) {
                        httpCallResult.setState(0);
                    }
                    httpCallResult.setResult(resultData.toString());
                }
            } else {
                // Error responses carry their detail in a URL-encoded Exception header; without
                // that header the result is empty.
                if (!TextUtils.isEmpty(urlConnection.getHeaderField("Exception"))) {
                    String detailMsg = urlConnection.getHeaderField("Exception");
                    httpCallResult.setResult(URLDecoder.decode(detailMsg, "utf-8"));
                } else {
                    httpCallResult.setResult("");
                }
            }
            LogUtil.i("HttpCallResult = " + httpCallResult.getResult() + "  ");

            urlConnection.disconnect();
            // Cookies are stored only when the request gets this far. If putCookie throws, the
            // generic catch replaces the state and result set above with -1 and the network error
            // text.
            putCookie(urlInput, urlConnection.getHeaderFields());
        } catch (SocketTimeoutException e) {
            errorCount += 1;
            // 408 marks a connect or read that exceeded the 20-second limits set above.
            httpCallResult.setState(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
            httpCallResult.setResult(GameSDK.getInstance().getApplication().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_network_error")));

            e.printStackTrace();
        } catch (Exception e) {
            errorCount += 1;
            httpCallResult.setState(-1);
            httpCallResult.setResult(GameSDK.getInstance().getApplication().getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_network_error")));
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return httpCallResult;
    }

    public void putCookie(String url, Map<String, List<String>> headerFields) throws Exception {
        CookieManager manager = (CookieManager) CookieHandler.getDefault();
        URI uri = new URI(url);
        Map<String, List<String>> cookieHeaders = new HashMap<String, List<String>>();
        List<String> cookies = new ArrayList<String>();
        // A response without Set-Cookie still calls put, with an empty list.
        if (headerFields.get("Set-Cookie") != null) {
            cookies.addAll(headerFields.get("Set-Cookie"));
        }
        cookieHeaders.put("Set-Cookie", cookies);
        manager.put(uri, cookieHeaders);
    }


}
