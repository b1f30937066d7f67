/*
 * Runs the login screen end to end from the example game: phone-code login, password login, the
 * account history, fast registration, the agreement link, and both local and back-end refusals.
 * Each test boots the game, opens LoginActivity through openLogin, types into views found by
 * resource name, and follows every tap with idle(). It then waits either for the game's
 * VerifyToken to change or for a toast. Accounts and phone numbers get fresh digits from unique(),
 * so tests do not collide on the shared back end. freshDevice swaps the Android ID so that the SDK
 * reports a device id the back end has not seen. The static popup references and DeviceInfo's
 * static instance are reset around each test so that state does not carry over.
 */
package com.game.mobile.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.http.net.HttpApi;
import com.game.mobile.info.AppInfo;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.weight.pop.GameBindPhonePop;
import com.game.mobile.ui.weight.pop.GameRealNamePop;
import com.game.mobile.utils.AESUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtils;
import com.game.mobile.utils.ToolUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.test.SdkTestSupport;
import com.lanrinex.nanobox.verify.VerifyToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

/** The login screen driven from the example game, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestSupport {
    /**
     * Added to the clock in unique(), so two calls within the same microsecond still give
     * different values. The sum strictly increases during a run.
     */
    private static int seq;

    @Before
    public void clearPopups() {
        // The popups keep themselves in static fields. Clearing them lets a test tell whether its
        // own login opened one.
        GameRealNamePop.currentPop = null;
        GameBindPhonePop.currentPop = null;
    }

    @After
    public void forgetDevice() throws Exception {
        // Clears DeviceInfo's static instance so that the next test builds it anew from the
        // current settings.
        setStatic(DeviceInfo.class, "instance", null);
    }

    @Test
    public void phoneCodeLoginReachesGameThenDevicePasswordLogsInAgain() throws Exception {
        GameActivity game = bootGame();
        LoginActivity login = openLogin(game);
        // register_method "phone" from the init settings opens mode 1
        final String phone = "139" + unique(8);
        type(login, "username_et", phone);
        click(login, "getcode_btn");
        waitToast("验证码已发送");
        // After the code goes out, the send button stays disabled.
        assertFalse(view(login, "getcode_btn").isEnabled());
        type(login, "password_et", backend.lastSmsCode(phone));
        click(login, "agreement_cb");
        click(login, "login_btn");
        // null as the old token means any token counts as this login's result.
        VerifyToken token = waitToken(game, null);

        Map<String, Object> acc = backend.account(phone);
        assertEquals(acc.get("uid"), token.getUserId());
        assertEquals(true, acc.get("openid"));
        assertEquals(phone, acc.get("phone"));
        assertTrue(sp().get("openid", false));
        assertEquals(phone, backend.sessionUser(sp().get("session_id", "")));
        assertTrue(login.isFinishing());
        // no ID card yet: real-name popup; the phone is bound: no bind-phone popup
        assertNotNull(GameRealNamePop.currentPop);
        assertNull(GameBindPhonePop.currentPop);

        // next open: the phone account and its device password are filled; the same comes from
        // picking it in the history, and logs it in
        login = openLogin(game);
        // The device password is AESUtil.encrypt of the device IMEI with an empty second argument.
        // The prefilled field must hold exactly this value, not the SMS code.
        String devicePwd = AESUtil.encrypt(DeviceInfo.getInstance().getDeviceImei(), "");
        assertEquals(phone, text(login, "username_et"));
        assertEquals(devicePwd, text(login, "password_et"));
        ListView list = openHistory(login);
        assertEquals(phone, item(list, 0));
        // The password is cleared first, so the value seen after the pick must come from the
        // history entry itself.
        type(login, "password_et", "");
        list.performItemClick(null, 0, 0);
        assertEquals(devicePwd, text(login, "password_et"));
        click(login, "login_btn");
        // Passing the first token makes waitToken require a different object, because the same
        // account logs in again and the user id alone cannot tell the two logins apart.
        VerifyToken again = waitToken(game, token);
        assertEquals(token.getUserId(), again.getUserId());
        assertEquals(phone, backend.sessionUser(sp().get("session_id", "")));
    }

    @Test
    public void accountWithoutPhoneOrIdGetsTokenPopupsAndFloatBall() throws Exception {
        String name = newAccount("pw123456");
        GameActivity game = bootGame();
        LoginActivity login = openLogin(game);
        VerifyToken token = loginByPassword(game, login, name, "pw123456", null);

        Map<String, Object> acc = backend.account(name);
        assertEquals(acc.get("uid"), token.getUserId());
        assertEquals(sp().get("token", ""), token.getAccessToken());
        // The extra data is JSON that carries a positive timestamp.
        assertTrue(new JSONObject(token.getExtraData()).getLong("timestamp") > 0);
        assertTrue(GameSDK.getInstance().isLogin());
        assertEquals(acc.get("uid"), sp().get("uid", ""));
        assertEquals(name, backend.sessionUser(sp().get("session_id", "")));
        assertFalse(sp().get("openid", true));
        assertTrue(GameRealNamePop.currentPop.isShowing());
        assertTrue(GameBindPhonePop.currentPop.isShowing());
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The float ball is expected to be the last child added to the game's decor view.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ImageView);
        assertTrue(login.isFinishing());
    }

    @Test
    public void realNamePopupRefusesBadIdAndKeepsGoodOne() throws Exception {
        String name = newAccount("pw123456");
        GameActivity game = bootGame();
        VerifyToken token = loginByPassword(game, openLogin(game), name, "pw123456", null);
        GameRealNamePop pop = GameRealNamePop.currentPop;
        View root = pop.getPopupWindowView();
        type(root, "real_name_et", "张三");
        // This number differs from the accepted one only in its last character and is refused.
        // Nothing is stored and the same popup stays up.
        type(root, "idcard_et", "110105199003071230");
        click(root, "submit_btn");
        waitToast("身份证号码无效");
        assertEquals(pop, GameRealNamePop.currentPop);
        assertNull(backend.account(name).get("id_card"));

        type(root, "idcard_et", "110105199003071239");
        click(root, "submit_btn");
        waitToast("实名认证成功");
        assertNull(GameRealNamePop.currentPop);
        assertFalse(pop.isShowing());
        assertEquals("110105199003071239", backend.account(name).get("id_card"));
        // Only the tail is compared locally, so any masking of the earlier characters still
        // passes.
        assertTrue(sp().get("id_card", "").endsWith("1239"));

        // verified: the back end no longer asks, so the next login opens no real-name popup
        loginByPassword(game, openLogin(game), name, "pw123456", token);
        assertNull(GameRealNamePop.currentPop);
    }

    @Test
    public void historyListsDeviceAccountsElseLocalOnesAndPickingFillsTheFields() throws Exception {
        // A new Android ID first, so the back end's history for this device holds only the two
        // logins below.
        freshDevice();
        String a = newAccount("pwa12345");
        String b = newAccount("pwb12345");
        new HttpApi().login(b, "pwb12345"); // b logged in on this device, not through this app
        GameActivity game = bootGame();
        // a logs in after b, which is why a must come first in the device list below.
        VerifyToken token = loginByPassword(game, openLogin(game), a, "pwa12345", null);

        // next open: last account filled; the list comes from /sdk/imei, newest login first
        LoginActivity login = openLogin(game);
        assertEquals(a, text(login, "username_et"));
        assertEquals("pwa12345", text(login, "password_et"));
        ListView list = openHistory(login);
        assertEquals(2, list.getCount());
        assertEquals(a, item(list, 0));
        assertEquals(b, item(list, 1));
        list.performItemClick(null, 1, 1);
        assertEquals(b, text(login, "username_et"));
        // Picking b, whose password this app never saw, fills the device password instead of a
        // typed one.
        assertEquals(AESUtil.encrypt(DeviceInfo.getInstance().getDeviceImei(), ""), text(login, "password_et"));
        click(login, "login_btn");
        assertEquals(backend.account(b).get("uid"), waitToken(game, token).getUserId());

        // a device the back end does not know: the local history of this app
        freshDevice();
        login = openLogin(game);
        list = openHistory(login);
        assertEquals(2, list.getCount());
        assertEquals(a, item(list, 0));
        list.performItemClick(null, 0, 0);
        assertEquals(a, text(login, "username_et"));
        // The local entry for a keeps the password typed at its login, unlike the device-password
        // fill used for b.
        assertEquals("pwa12345", text(login, "password_et"));
    }

    @Test
    public void fastRegistrationRegistersLogsInAndSavesThePicture() throws Exception {
        GameActivity game = bootGame();
        LoginActivity login = openLogin(game);
        click(login, "login_switch_fastregister");
        String firstPwd = text(login, "password_et");
        // refresh_iv regenerates the suggested credentials. The new password must differ from the
        // first one.
        click(login, "refresh_iv");
        String name = text(login, "username_et");
        String pwd = text(login, "password_et");
        // Generated names are two lowercase letters followed by digits, and generated passwords
        // are two lowercase letters followed by six digits.
        assertTrue(name.matches("[a-z]{2}\\d+"));
        assertTrue(pwd.matches("[a-z]{2}\\d{6}"));
        assertNotEquals(firstPwd, pwd);
        click(login, "agreement_cb");
        click(login, "login_btn");
        VerifyToken token = waitToken(game, null);

        assertEquals(pwd, backend.account(name).get("password"));
        assertEquals(backend.account(name).get("uid"), token.getUserId());
        assertTrue(ShadowToast.showedToast(str("tr_str_account_password_saved_to_the_phone_album")));
        // The credentials picture must be exactly one non-empty PNG in the folder named after the
        // app under ScreenshotUtils' path.
        File[] pics = new File(ScreenshotUtils.getRealPath(game), AppInfo.getInstance().getAppName()).listFiles();
        assertTrue(pics != null && pics.length == 1 && pics[0].getName().endsWith(".png") && pics[0].length() > 0);
    }

    @Test
    public void agreementLinkOpensTheUserProtocolPage() throws Exception {
        GameActivity game = bootGame();
        LoginActivity login = openLogin(game);
        click(login, "agreement_tv");
        CommonFragmentDialog dialog = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonFragmentDialog) dialog = (CommonFragmentDialog) f;
        }
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        String url = sp().get("user_protocol", "");
        assertTrue(url.endsWith("error_page/agreement.html"));
        // The dialog's WebView must have loaded exactly the protocol URL that init stored.
        assertEquals(url, shadowOf(findWebView(dialog.getView())).getLastLoadedUrl());
    }

    @Test
    public void emptyFieldsAndUncheckedAgreementAreRefusedLocally() throws Exception {
        GameActivity game = bootGame();
        LoginActivity login = openLogin(game);
        String phone = "138" + unique(8);
        // With no phone typed, the send button refuses with a local toast.
        click(login, "getcode_btn");
        assertEquals(str("tr_str_please_enter_the_phone_number"), ShadowToast.getTextOfLatestToast());
        type(login, "username_et", phone);
        click(login, "login_btn");
        assertEquals(str("tr_str_login_phone_null"), ShadowToast.getTextOfLatestToast());
        type(login, "password_et", "123456");
        click(login, "login_btn");
        // With phone and code filled in, the unchecked agreement is the remaining local refusal.
        assertEquals(str("tr_str_register_agreement_tips"), ShadowToast.getTextOfLatestToast());

        click(login, "login_switch_account");
        type(login, "username_et", "someone");
        click(login, "login_btn");
        assertEquals(str("tr_str_login_content_null"), ShadowToast.getTextOfLatestToast());

        click(login, "login_switch_fastregister");
        String name = text(login, "username_et");
        click(login, "login_btn");
        assertEquals(str("tr_str_register_agreement_tips"), ShadowToast.getTextOfLatestToast());
        // Runs pending work so that any request that went out anyway would have landed before
        // checking that no account exists.
        idle();
        assertNull(backend.account(name));
        assertNull(game.getToken());
        assertTrue(view(login, "login_btn").isEnabled());
    }

    @Test
    public void wrongCodeAndWrongPasswordShowOnlyTheBackEndMessage() throws Exception {
        String name = newAccount("pw123456");
        GameActivity game = bootGame();
        LoginActivity login = openLogin(game);
        String phone = "137" + unique(8);
        type(login, "username_et", phone);
        click(login, "getcode_btn");
        waitToast("验证码已发送");
        String code = backend.lastSmsCode(phone);
        // 000000 unless that is the real code, in which case 111111, so the typed code is always
        // wrong.
        type(login, "password_et", code.equals("000000") ? "111111" : "000000");
        click(login, "agreement_cb");
        int toasts = ShadowToast.shownToastCount();
        click(login, "login_btn");
        waitToast("验证码错误或已失效");
        // Exactly one new toast: the back end's message alone, with no generic message added by
        // the client.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(backend.account(phone));
        assertTrue(view(login, "login_btn").isEnabled());

        click(login, "login_switch_account");
        type(login, "username_et", name);
        type(login, "password_et", "wrong999");
        toasts = ShadowToast.shownToastCount();
        click(login, "login_btn");
        waitToast("账号或密码错误");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(game.getToken());
        // The screen stays open after a refused password, so the user can try again.
        assertFalse(login.isFinishing());
    }

    // ---- helpers ----

    private static String unique(int digits) {
        // Microsecond clock plus seq, cut to the requested number of trailing digits. For example,
        // 1234567890123 with 8 digits gives 67890123.
        String s = String.valueOf(System.nanoTime() / 1000 + (++seq));
        return s.substring(s.length() - digits);
    }

    /** An account registered on the back end, with no phone and no real name. */
    private static String newAccount(String pwd) {
        String name = "u" + unique(9);
        assertEquals(200, new HttpApi().register(name, pwd).getState());
        return name;
    }

    /** A device the back end has never seen. */
    private static void freshDevice() throws Exception {
        // Changing ANDROID_ID and dropping the cached DeviceInfo together make the SDK report a
        // new device id.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + unique(9) + "ab");
        setStatic(DeviceInfo.class, "instance", null);
    }

    private static LoginActivity openLogin(GameActivity game) throws Exception {
        setStatic(ToolUtil.class, "lastClickTime", 0L); // not a double tap: GameLogin drops those
        game.getLeTengUser().login();
        return nextActivity(LoginActivity.class);
    }

    private static VerifyToken loginByPassword(GameActivity game, LoginActivity login, String name, String pwd, VerifyToken old) throws Exception {
        // A visible history_iv is taken as the sign that the account tab is already active.
        // Otherwise the tab is switched first.
        if (view(login, "history_iv").getVisibility() != View.VISIBLE) click(login, "login_switch_account");
        type(login, "username_et", name);
        type(login, "password_et", pwd);
        click(login, "login_btn");
        return waitToken(game, old);
    }

    private static ListView openHistory(LoginActivity login) {
        click(login, "history_iv");
        // The history list lives in a popup window, so it is found in the latest popup's content
        // view and not in the activity.
        final ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(ResUtil.getId(app(), "history_lv"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list only becomes visible once its entries are loaded, which may take a
                // back-end request.
                return list.getVisibility() == View.VISIBLE;
            }
        });
        return list;
    }

    private static String item(ListView list, int i) {
        // Adapter items are HistoryAccountBean.ItemsBean, and the username is the only field the
        // tests compare.
        return ((HistoryAccountBean.ItemsBean) list.getItemAtPosition(i)).getUsername();
    }

    private static VerifyToken waitToken(final GameActivity game, final VerifyToken old) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares by identity, so the wait requires a new token object even when the same
                // user logs in again.
                return game.getToken() != null && game.getToken() != old;
            }
        });
        return game.getToken();
    }

    private static void waitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // showedToast matches any toast shown so far, not only the latest one.
                return ShadowToast.showedToast(text);
            }
        });
    }

    private static SpHelperUtil sp() {
        return SpHelperUtil.getInstance(app());
    }

    private static String str(String name) {
        return app().getString(ResUtil.getStringId(app(), name));
    }

    /**
     * Looks up a view in the activity by its resource name through ResUtil.
     */
    private static View view(Activity a, String id) {
        return a.findViewById(ResUtil.getId(a, id));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static void type(Activity a, String id, String s) {
        ((TextView) view(a, id)).setText(s);
    }

    private static void type(View root, String id, String s) {
        ((TextView) root.findViewById(ResUtil.getId(app(), id))).setText(s);
    }

    private static void click(Activity a, String id) {
        // Every click is followed by idle(), so work posted by the tap gets its turn before the
        // test reads the screen again.
        view(a, id).performClick();
        idle();
    }

    private static void click(View root, String id) {
        // Same as the activity version, but the id is looked up under a given root, such as a
        // popup's view.
        root.findViewById(ResUtil.getId(app(), id)).performClick();
        idle();
    }
}
