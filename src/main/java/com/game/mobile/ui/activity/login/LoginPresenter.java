/*
 * Drives the login screen: start() reads saved login state from SpHelperUtil, picks which login
 * mode the view shows, and may fetch account history. It then sends phone-code, account, and
 * register-then-login requests through HttpUtils, and routes each response by its request path to
 * onSuccess or onFailed. loginSwitch decides which request login() builds. username and password
 * are stashed before each request so that loginSuccess can save them to history. start() must run
 * before any request method, because it creates httpUtils, mContext and httpApi. A successful
 * login keeps the GameToken, which callBackLoginResult later hands to the SDK callback.
 */
package com.game.mobile.ui.activity.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.LoginResultLinstener;
import com.game.game.sdk.connect.GameConnectSDK;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.http.asyn.IdoInBackground;
import com.game.mobile.http.net.HttpApi;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.BaseBean;
import com.game.mobile.model.CommonBean;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.model.LoginBean;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.NetUtils;
import com.game.mobile.utils.RandomUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class LoginPresenter implements IHttpCallBack, LoginContract.Presenter {
    private Context mContext;

    private LoginContract.View loginView;
    private HttpUtils httpUtils;
    private HttpApi httpApi;

    /**
     * Mode 1 matches the cellphone branch in login(). loginSwitch(index) is the only place in this
     * class that changes it.
     */
    private int loginSwitch = 1;//默认验证码登陆方式
    /**
     * Last saved account, read in start(). localPassword has already passed through
     * encryptImeiPwd, and it is the form that showLastAccount gets when mode 2 is chosen.
     */
    private String localName, localPassword;
    /**
     * Set only in the saveLoginData listener. It stays null until a login succeeds, and until then
     * callBackLoginResult does nothing.
     */
    private GameToken authResult;
    /**
     * Credentials of the request in flight. loginSuccess saves these into history, not values from
     * the server. In mode 1, password holds the device IMEI rather than the typed code.
     */
    private String username, password;
    /**
     * Result of the screenshot taken before fast register. The background task reads it to decide
     * whether to call showScreenShotSucc.
     */
    private boolean isScreenShotSucc;

    /**
     * Only the view link is made here; no network objects exist until start() runs.
     */
    public LoginPresenter(LoginContract.View loginView) {
        this.loginView = loginView;
        this.loginView.setPresenter(this);
    }

    @Override
    public void start() {
        httpUtils = HttpUtils.getInstance();
        mContext = GameSDK.getInstance().getApplication();
        httpApi = new HttpApi();

        // register_method_isfirst limits showRegisterMethod to the first start that takes the
        // register branch, because the flag is stored as true right after.
        String registerMethod = SpHelperUtil.getInstance(mContext).get("register_method", "");
        boolean isFirst = SpHelperUtil.getInstance(mContext).get("register_method_isfirst", false);
        localName = SpHelperUtil.getInstance(mContext).get("last_username", "");
        localPassword = SpHelperUtil.getInstance(mContext).get("last_password", "");
        // Saved password normalised: an IMEI-like value is encrypted, and anything else is kept as
        // it is.
        localPassword = encryptImeiPwd(localPassword);

        loginView.showTitle(AppInfo.getInstance().getAppName());

        // An empty channel ID takes the SDK branch below; a non-empty one takes the channel
        // branch.
        String channelID = GameSDK.getInstance().getCurrChannel();

        // A complete saved account pre-selects account login (mode 2). The branches below may
        // select a mode again.
        if (!TextUtils.isEmpty(localName) && !TextUtils.isEmpty(localPassword)) {
            loginView.selectRegisterMethod(2);
        }

        //判断是接SDK还是接渠道
        if (TextUtils.isEmpty(channelID)) {
            //接SDK
            boolean noRegister = GameSDK.getInstance().getSDKParams().getBoolean("GAME_NO_REGISTER");
            // With GAME_NO_REGISTER, mode 2 is forced and switching is limited. If no complete
            // saved account exists, the server history is fetched so onSuccess can fill in its
            // first entry.
            if (noRegister) {
                //无需显示注册
                loginView.selectRegisterMethod(2);
                loginView.setLoginSwitchLimit(true);
                //获取历史账号，填入对应的第一个
                if (TextUtils.isEmpty(localName) || TextUtils.isEmpty(localPassword)) {
                    // Set before the post so that the "/sdk/imei" reply is treated as an auto-fill
                    // and not as a popup list.
                    getFirstHistory = true;
                    httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance()
                            .getLoginHistory(), this, HistoryAccountBean.class);
                }
            } else {
                //需要注册，判断注册方式，默认跳转至快速注册
                if (!isFirst) {
                    // For example, "phone" maps to mode 1, "account" to mode 2, and "" or any
                    // other value to mode 3.
                    showRegisterMethod(registerMethod);
                    SpHelperUtil.getInstance(mContext).put("register_method_isfirst", true);
                }
            }
        } else {
            //接渠道
            boolean thirdLoginSwitch = SpHelperUtil.getInstance(mContext).get("third_login_switch", false);
            // For channel builds, the switch limit and account mode are applied only while
            // third_login_switch is false. Once it is stored as true, later starts skip them.
            if (!thirdLoginSwitch) {
                loginView.setLoginSwitchLimit(false);
                SpHelperUtil.getInstance(mContext).put("third_login_switch", true);
                loginView.selectRegisterMethod(2);
            }
        }
    }

    /**
     * Stays true until a non-empty history reply fills the fields. An empty reply or a failure
     * runs getLocalHistory instead and leaves it set.
     */
    private boolean getFirstHistory;

    @Override
    public <T> void onSuccess(String path, T body) {
        // Re-enables login for every reply; a path not listed below gets no other handling.
        loginView.setLoginEnabled(true);
        switch (path) {
            //登陆
            case "/login/openid/!/type/cellphone":
                if (body instanceof LoginBean) {
                    loginResult(body);
                    // Status 0 also reports a register event to ADCenter with the user's uid and
                    // "mobile".
                    if (((LoginBean) body).getStatus() == 0) ADCenter.onRegister(((LoginBean) body)
                            .getUser().getUid(), "mobile", true);
                } else if (body instanceof CommonBean) {
                    CommonBean codeResult = (CommonBean) body;
                    if (!TextUtils.isEmpty(codeResult.getMsg())) {
                        loginView.showToast(codeResult.getMsg());
                    }
                    // The countdown starts only on status 0; a non-empty message is shown whatever
                    // the status.
                    if (codeResult.getStatus() == 0)
                        loginView.showCodeCountdown();
                }
                break;
            case "/login":
                loginResult(body);
                break;
            // History reply. A null or empty item list falls back to the locally stored history.
            case "/sdk/imei":
                HistoryAccountBean historyAccount = (HistoryAccountBean) body;
                if (historyAccount != null &&
                        historyAccount.getItems() != null &&
                        historyAccount.getItems().size() > 0) {
                    if (getFirstHistory) {
                        HistoryAccountBean.ItemsBean firstAccount = historyAccount.getItems().get(0);
                        // Auto-fill uses the device IMEI, passed through encryptImeiPwd, as the
                        // password, not any value from the server item.
                        String encryptedPwd = encryptImeiPwd(DeviceInfo.getInstance().getDeviceImei());
                        loginView.showHistoryAccount(firstAccount.getUsername(), encryptedPwd);
                        getFirstHistory = false;
                    } else {
                        loginView.showHistory(historyAccount.getItems());
                    }
                } else {
                    getLocalHistory();
                }
                break;
            case "/register":
                // Cast to BaseBean without a type check; only its message is shown.
                BaseBean registerResult = (BaseBean) body;
                loginView.dismissLoading();
                loginView.showToast(registerResult.getMsg());
                break;
        }
    }

    @Override
    public <T> void onFailed(String path, T body) {
        // Every failure clears loading and re-enables login before the path-specific step. The
        // toast cases cast body to String, so failures on those paths carry a message.
        loginView.dismissLoading();
        loginView.setLoginEnabled(true);
        switch (path) {
            // History failure falls back to the local list, the same as an empty server reply.
            case "/sdk/imei":
                getLocalHistory();
                break;
            case "/login/openid/!/type/cellphone":
                loginView.showToast((String) body);
                break;
            case "/login":
                loginView.showToast((String) body);
                loginView.dismissLoading();
                break;
            case "/register":
                loginView.showToast((String) body);
                break;
        }
    }

    //登陆结果
    private void loginResult(Object body) {
        // Any body that is not a LoginBean, null included, shows the generic failure string.
        // Loading is dismissed in every branch.
        if (body instanceof LoginBean) {
            LoginBean login = (LoginBean) body;
            if (login.getStatus() == 0) {
                loginSuccess(login);
            } else {
                loginView.showToast(login.getMsg());
            }
        } else {
            loginView.showToast(GameSDK.getInstance().getApplication()
                    .getString(ResUtil.getStringId(GameSDK.getInstance().getApplication(), "tr_str_login_failure")));
        }
        loginView.dismissLoading();
    }

    //注册方式对应
    private void showRegisterMethod(String method) {
        // Switching on a String needs it non-null; start() passes the stored value with "" as the
        // default.
        switch (method) {
            case "phone":
                loginView.selectRegisterMethod(1);
                break;
            case "account":
                loginView.selectRegisterMethod(2);
                break;
            default:
                loginView.selectRegisterMethod(3);
                break;
        }
    }

    /**
     * 用户登录成功
     *
     * @param login 用户登录成功数据
     */
    private void loginSuccess(final LoginBean login) {
        // Copies timestamp, session and adult-verify fields from the response onto the user object
        // before GameConnectSDK receives it.
        LoginBean.UserBean user = login.getUser();
        user.setTimestamp(login.getTimestamp());
        user.setSession_id(login.getSession_id());
        user.setAdultVerify(login.getAdultVerify());

        // History and last_password come from the stashed request values, while last_username
        // comes from the server response.
        SpHelperUtil.getInstance(mContext).addHistory(username, password);
        SpHelperUtil.getInstance(mContext).put("last_username", login.getUser().getUsername());
        SpHelperUtil.getInstance(mContext).put("last_password", password);
        SpHelperUtil.getInstance(mContext).put("next_auto_login", true);

        // Both the success UI and the stored token wait for this listener's onLoginSuccess.
        GameConnectSDK.getInstance().saveLoginData(user, new LoginResultLinstener() {
            @Override
            public void onLoginSuccess(boolean needRealName, boolean needBindPhone, GameToken authResult) {
                LoginPresenter.this.authResult = authResult;
                loginView.showLoginSuccess(login.getUser().getUsername(), needBindPhone, needRealName);
            }
        });
    }

    @Override
    public void callBackLoginResult() {
        // Needs both a registered SDK callback and a successful login. Calling it twice delivers
        // the same token twice.
        if (GameConnectSDK.getSDKCallBack() != null && authResult != null) {
            GameConnectSDK.getSDKCallBack().onLoginResult(authResult);
        }
    }

    @Override
    public void getCode(String phone) {
        // An empty phone number never reaches the server.
        if (TextUtils.isEmpty(phone)) {
            loginView.showPhoneEmpty();
        } else {
            httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance()
                    .getPhoneCode(phone), this, CommonBean.class);
        }
    }

    @Override
    public void forgetPassword() {
        loginView.showForgetPop();
    }

    @Override
    public void getHistory() {
        // If the history request from start() is still pending, getFirstHistory is still true, and
        // whichever reply arrives first auto-fills instead of listing.
        loginView.showPopLoading();
        httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance()
                .getLoginHistory(), this, HistoryAccountBean.class);
    }

    //获取历史账号数据
    @Override
    public void getHistoryAccount(Object account) {
        // A null account is ignored; any other type than ItemsBean fails at this cast.
        HistoryAccountBean.ItemsBean acc = (HistoryAccountBean.ItemsBean) account;
        if (acc != null) {
            String name = "", imei = "";

            if (TextUtils.isEmpty(acc.getUsername())) {
                name = "";
            } else
                name = acc.getUsername();

            // An item without an IMEI falls back to this device's IMEI.
            if (TextUtils.isEmpty(acc.getImei())) {
                imei = DeviceInfo.getInstance().getDeviceImei();
            } else
                imei = acc.getImei();

            HashMap<String, String> allHistory = SpHelperUtil.getInstance(loginView.getContext()).getHistory();

            // A non-empty locally saved password for the name wins; otherwise the IMEI is used.
            // Both pass through encryptImeiPwd: a 15-digit IMEI is encrypted, and "abc123" is
            // shown as is.
            if (allHistory.containsKey(name)) {
                String value = allHistory.get(name);
                if (!TextUtils.isEmpty(value)) {
                    loginView.showHistoryAccount(name, encryptImeiPwd(value));
                } else {
                    loginView.showHistoryAccount(name, encryptImeiPwd(imei));
                }
            } else {
                loginView.showHistoryAccount(name, encryptImeiPwd(imei));
            }
        }
    }

    @Override
    public int getLoginSwitch() {
        return loginSwitch;
    }

    @Override
    public void jumpUserProtocol() {
        if (loginView.getContext() != null) {
            // Falls back to the agreement page under BASE_URL when no "user_protocol" is saved.
            // The dialog needs the view's context to be a FragmentActivity.
            String userProtocol = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("user_protocol", URLConstant.BASE_URL + "error_page/agreement.html");
            LogUtil.i("userProtocol = " + userProtocol);
            CommonFragmentDialog.newInstance(userProtocol).show(((FragmentActivity) loginView.getContext()).getSupportFragmentManager(), "");
        }
    }

    @Override
    public void login(final String username, final String password) {
        // Checks the network first, so an offline attempt changes no stashed credentials or button
        // state.
        if (!NetUtils.isNetWorkAvailable(mContext)) {
            ToastUtil.showToast(mContext,
                    mContext.getString(ResUtil.getStringId(mContext, "tr_str_the_network_is_not_available")));
            return;
        }
        // Each branch returns early on empty input or an unchecked agreement, so showLoading below
        // runs only after a request was posted.
        switch (loginSwitch) {
            case 1:
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    if (!loginView.agreementIsChecked()) {
                        loginView.showToast(mContext.getString(ResUtil.getStringId(mContext, "tr_str_register_agreement_tips")));
                        return;
                    }
                    loginView.setLoginEnabled(false);
                    this.username = username;
                    //此处password设置为设备Imei码
                    this.password = DeviceInfo.getInstance().getDeviceImei();
                    httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance()
                            .cellphone(username, password, "", "", "", username), this, LoginBean.class);
                } else {
                    ToastUtil.showToast(mContext,
                            mContext.getString(ResUtil.getStringId(mContext, "tr_str_login_phone_null")));
                    return;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    loginView.setLoginEnabled(false);
                    this.username = username;
                    this.password = password;

                    httpUtils.post(URLConstant.BASE_URL, ReqMsgUtil.getInstance()
                            .login(username, password), this, LoginBean.class);
                } else {
                    ToastUtil.showToast(mContext,
                            mContext.getString(ResUtil.getStringId(mContext, "tr_str_login_content_null")));
                    return;
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    if (!loginView.agreementIsChecked()) {
                        loginView.showToast(mContext.getString(ResUtil.getStringId(mContext, "tr_str_register_agreement_tips")));
                        return;
                    }
                    loginView.setLoginEnabled(false);
                    this.username = username;
                    this.password = password;
                    // The screenshot is taken before posting, so isScreenShotSucc is set before
                    // the background task reads it.
                    isScreenShotSucc = loginView.screenshot();
                    loginView.showLoading();
                    // The background task chains two calls: register, then, on status 0, login
                    // with the same credentials. The login's result is returned if it ran,
                    // otherwise the register's, and it is parsed as LoginBean.
                    httpUtils.post(new IdoInBackground() {
                        @Override
                        public HttpCallResult doInBackground(String url) {
                            HttpCallResult httpResult = httpApi.register(username, password);
                            BaseBean baseBean;
                            // A non-200 reply and unparseable JSON both become status -1, so no
                            // login is tried and the register result is passed back.
                            if (httpResult.getState() == HttpURLConnection.HTTP_OK) {
                                try {
                                    baseBean = GsonUtil.getInstance().toModel(httpResult.getResult(), BaseBean.class);
                                } catch (Exception e) {
                                    baseBean = new BaseBean();
                                    baseBean.setStatus(-1);
                                }
                            } else {
                                baseBean = new BaseBean();
                                baseBean.setStatus(-1);
                            }
                            if (baseBean != null && baseBean.getStatus() == 0) {
                                ADCenter.onRegister("", "mobile", true);
                                // Stored under "username", a different key from the
                                // "last_username" written after login.
                                SpHelperUtil.getInstance(mContext).put("username", username);
                                if (isScreenShotSucc) loginView.showScreenShotSucc();
                                httpResult = httpApi.login(username, password);
                            }
                            return httpResult;
                        }
                    }, this, LoginBean.class);
                } else {
                    ToastUtil.showToast(mContext,
                            mContext.getString(ResUtil.getStringId(mContext, "tr_str_login_content_null")));
                    return;
                }
                break;
        }
        loginView.showLoading();
    }

    /**
     * 随机生成账号和密码
     */
    private String[] randomAccount() {
        String[] str = new String[2];
        // Seconds, not milliseconds. A 10-digit value loses its first 3 digits in substring(3), so
        // the account is 2 letters plus 7 digits (9 characters), and the password is 2 letters
        // plus 6 digits (8 characters).
        String seedTime = System.currentTimeMillis() / 1000 + "";
        // 账号：2位小写字母 + 时间戳；密码：2位小写字母 + 6位数字
        str[0] = RandomUtils.generateLowerString(2) + seedTime.substring(3);
        str[1] = RandomUtils.generateLowerString(2) + RandomUtils.generateNumberString(6);
        LogUtil.i(str[0]);
        return str;
    }

    @Override
    public void loginSwitch(int index) {
        // The mode is stored first, so a login() right after uses it. Mode 2 refills the last
        // account, and mode 3 generates a new random pair on each selection.
        this.loginSwitch = index;
        loginView.showLoginSwitch(index);
        switch (index) {
            case 2:
                if (!TextUtils.isEmpty(localName) && !TextUtils.isEmpty(localPassword))
                    loginView.showLastAccount(localName, localPassword);
                break;
            case 3:
                refreshAccount();
                break;
        }
    }

    //加密Imei密码
    private String encryptImeiPwd(String password) {
        String pwd = "";
        // Null or empty input yields "".
        if (TextUtils.isEmpty(password)) return pwd;
        String imei = DeviceInfo.getInstance().getDeviceImei();
        // Encrypts when the value equals the device IMEI or consists of 14 or more digits only.
        // For example, "123456789012345" is encrypted, while "12345" and "abc123" pass through
        // unchanged.
        if (!TextUtils.isEmpty(imei) && imei.equals(password)) {
            pwd = AESUtil.encrypt(password, "");
        } else {
            String regex = "[0-9]{14,}";
            if (Pattern.compile(regex).matcher(password).matches()) {
                pwd = AESUtil.encrypt(password, "");
            } else
                pwd = password;
        }
        return pwd;
    }

    //获取本地历史账号数据
    private void getLocalHistory() {
        // Rebuilds items from the local name-to-password map. An empty password becomes the device
        // IMEI and is put in the imei field, which getHistoryAccount reads back. The order follows
        // HashMap iteration.
        HashMap<String, String> allHistory = SpHelperUtil.getInstance(loginView.getContext()).getHistory();

        List<HistoryAccountBean.ItemsBean> itemList = new ArrayList<>();

        for (String k : allHistory.keySet()) {
            HistoryAccountBean.ItemsBean item = new HistoryAccountBean.ItemsBean();
            item.setUsername(k);
            String pw = TextUtils.isEmpty(allHistory.get(k)) ?
                    DeviceInfo.getInstance().getDeviceImei() : allHistory.get(k);
            item.setImei(pw);
            itemList.add(item);
        }

        if (itemList.size() > 0) {
            loginView.showHistory(itemList);
        } else {
            // Nothing to list: the toast is shown only while the view has a context, and the popup
            // is hidden either way.
            if (loginView.getContext() != null)
                loginView.showToast(loginView.getContext().getString(
                        ResUtil.getStringId(loginView.getContext(), "tr_str_empty_data")));
            loginView.hidePopwindow();
        }
    }

    @Override
    public void refreshAccount() {
        // New random values on each call; nothing is saved until a register succeeds.
        String[] accounts = randomAccount();
        loginView.showFastRegisterAccount(accounts);
    }
}
