package com.game.mobile.http.net;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.http.ReqMsgUtil;

/**
 * Synchronous back-end calls, for use inside a background task.
 */
public class HttpApi {

    private HttpCallResult post(String json) {
        String[] ivUrl = CallHttpRequest.getIvUrl(URLConstant.BASE_URL);
        return new CallHttpRequest().httpUrlConnectionRequest(ivUrl[0], json, "POST", ivUrl[1]);
    }

    public HttpCallResult login(String username, String password) {
        return post(ReqMsgUtil.getInstance().login(username, password));
    }

    public HttpCallResult register(String username, String password) {
        return post(ReqMsgUtil.getInstance().register(username, password));
    }

    public HttpCallResult putError(String error, String username) {
        return post(ReqMsgUtil.getInstance().putError(error, username));
    }
}
