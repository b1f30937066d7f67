/*
 * Drives the login screen to check how the SDK's HTTP layer reports outcomes to LoginPresenter. A
 * back-end refusal ends as a toast carrying the back end's own message. A connection failure ends
 * as the localized network-error toast. Either way, the button is enabled again and the dialog is
 * closed. openLogin boots the game and opens LoginActivity, mode picks a login tab and ticks the
 * agreement, and submit fills the form and waits for the next toast. The cookie case reads the
 * default CookieManager to check that init's session cookie is reused for register and login and
 * is not sent to a different host.
 */
package com.game.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.game.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.net.CallHttpRequest;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.test.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** The HTTP path as LoginPresenter uses it: replies, business errors and transport failures. */
@RunWith(RobolectricTestRunner.class)
public class HttpPathTest extends SdkTestSupport {
    private GameActivity game;
    private LoginActivity login;

    /**
     * Views are looked up by resource name through ResUtil, so a renamed layout id breaks these
     * helpers.
     */
    private View view(String name) {
        return login.findViewById(ResUtil.getId(login, name));
    }

    private void openLogin() throws Exception {
        // a fresh process: the previous test's login tap must not count as a double click
        setStatic(ToolUtil.class, "lastClickTime", 0L);
        game = bootGame();
        game.getLeTengUser().login();
        login = nextActivity(LoginActivity.class);
    }

    private void mode(String radio) {
        ((RadioGroup) view("login_switch_rg")).check(ResUtil.getId(login, radio));
        ((CheckBox) view("agreement_cb")).setChecked(true);
    }

    /** Types into the login form, taps login and returns the toast the presenter shows. */
    private String submit(String user, String pwd) {
        ((EditText) view("username_et")).setText(user);
        ((EditText) view("password_et")).setText(pwd);
        // The toast count is taken before the tap. Waiting for it to grow skips any toast left
        // over from an earlier submit, so the latest toast is this submit's answer.
        final int before = ShadowToast.shownToastCount();
        view("login_btn").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > before;
            }
        });
        // Both checks hold only once the presenter has finished, whichever way the request ended:
        // the button is re-enabled and the latest dialog is dismissed.
        assertTrue(view("login_btn").isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void businessErrorReachesOnSuccessAsBeanWithItsMessage() throws Exception {
        openLogin();
        mode("login_switch_account");
        // An unknown account comes back on the success path with the back end's message, which the
        // presenter shows unchanged.
        assertEquals("账号不存在", submit("nobody01", "secret1"));
        // fast registration: register runs as IdoInBackground, its refusal comes back as "/register"
        mode("login_switch_fastregister");
        // A name the back end refuses ends fast registration with its message, so no login follows
        // and no token reaches the game.
        assertEquals("账号需为4-20位字母、数字或下划线，并以字母开头", submit("9bad", "abc12345"));
        assertFalse(GameSDK.getInstance().isLogin());
        assertNull(game.getToken());
    }

    @Test
    public void transportFailureReachesOnFailedAsMessage() throws Exception {
        openLogin();
        String base = URLConstant.BASE_URL;
        URLConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            // The expected text comes from the app's resources, so the assertion holds for
            // whatever string the active locale supplies.
            String networkError = login.getString(ResUtil.getStringId(login, "tr_str_network_error"));
            mode("login_switch_account");
            assertEquals(networkError, submit("nobody01", "secret1"));
            mode("login_switch_fastregister");
            // Fast registration on the same dead host yields the same message, so both request
            // kinds share the failure path.
            assertEquals(networkError, submit("tester01", "abc12345"));
        } finally {
            URLConstant.BASE_URL = base;
        }
        assertFalse(GameSDK.getInstance().isLogin());
    }

    /**
     * Looks up the TRSESSID cookie in the default handler's store and returns null when there is
     * none. The cast requires the default CookieHandler to be a CookieManager.
     */
    private static String sessionCookie() {
        for (HttpCookie c : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()) {
            if (c.getName().equals("TRSESSID")) {
                return c.getValue();
            }
        }
        return null;
    }

    @Test
    public void laterCallsCarryTheSessionCookieOfTheFirst() throws Exception {
        openLogin();
        // init opened the back-end session; register and login (one IdoInBackground step) ride on it
        String initSession = sessionCookie();
        assertTrue(initSession != null);
        mode("login_switch_fastregister");
        String name = ((EditText) view("username_et")).getText().toString();
        view("login_btn").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return GameSDK.getInstance().isLogin();
            }
        });
        // The session id the SDK saved after login equals init's cookie, so no second session was
        // opened.
        assertEquals(initSession, SpHelperUtil.getInstance(app()).get("session_id", ""));
        assertEquals(name, backend.sessionUser(initSession));

        // another host gets none of the back end's cookies
        final String[] sent = new String[1];
        // A different loopback address counts as a different host for cookie matching, even though
        // it is the same machine. Port 0 lets the system pick a free port.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.2", 0), 0);
        other.createContext("/", ex -> {
            // Records the Cookie header list. String.valueOf turns a missing header into the text
            // null instead of a null reference.
            sent[0] = String.valueOf(ex.getRequestHeaders().get("Cookie"));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        other.start();
        try {
            String url = "http://127.0.0.2:" + other.getAddress().getPort() + "/";
            // Sent through the SDK's own request class, so the same cookie store and handling
            // apply as for back-end calls.
            new CallHttpRequest().httpUrlConnectionRequest(url, "{}", "POST", "");
        } finally {
            other.stop(0);
        }
        assertFalse(sent[0], sent[0].contains(initSession));
    }
}
