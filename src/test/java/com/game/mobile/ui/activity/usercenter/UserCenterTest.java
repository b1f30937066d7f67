/*
 * Robolectric tests that log in from the example game against the in-process back end, then drive
 * the SDK's user center: its tab pages, the customer-service grid, and the float ball that opens
 * it. The static helpers chain into one path: bootGame starts the game, login() hands off to
 * LoginActivity, nextActivity builds that activity from the last started intent, and submitLogin
 * waits until the game holds a token. Views are found by resource name through ResUtil, and every
 * click helper idles the main looper so posted work has run before the next assert. Each test's
 * steps share the back end, the preferences and the SDK singletons, so later steps see the
 * sessions, settings and dialogs that earlier ones left.
 */
package com.game.mobile.ui.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.game.game.sdk.GameActivityCallbackAdapter;
import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.BaseBean;
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.activity.customer.CustomerServiceFragment;
import com.game.mobile.ui.activity.giftbag.GiftBagFragment;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.share.ShareFragment;
import com.game.mobile.ui.kf53.JSAndroid;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotUtils;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.test.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/** Float ball, the user center's tabs and the shake toggle, after a login from the example game. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends SdkTestSupport {
    /**
     * One unseeded generator for the whole class, so each run draws fresh account names.
     */
    static final Random RND = new Random();

    // ---- shared helpers (AccountPagesTest uses them too) ----

    static String uniq() {
        // nextInt(100000000) gives 0 to 99999999 and %08d pads to eight digits: 4217 becomes
        // 00004217, so uc00004217 is ten characters starting with a letter, inside the back end's
        // 4 to 20 character register rule.
        return String.format("%08d", RND.nextInt(100000000));
    }

    /** Registers name/pwd on the back end, then logs in through the login screen in account mode. */
    static GameActivity loginAccount(String name, String pwd) {
        GameActivity game = bootGame();
        // A one-slot array lets the anonymous callback hand its body back, since a local variable
        // it captures must stay effectively final.
        final Object[] reply = new Object[1];
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().register(name, pwd), new IHttpCallBack() {
            public <T> void onSuccess(String uri, T body) {
                reply[0] = body;
            }

            // Failures are stored too, so waitFor ends on either answer instead of running into
            // its timeout.
            public <T> void onFailed(String uri, T body) {
                reply[0] = body;
            }
        }, BaseBean.class);
        waitFor(() -> reply[0] != null);
        // The back end answers status 0 for a new account and 1 when the name is taken or breaks
        // its rules.
        assertEquals(0, ((BaseBean) reply[0]).getStatus());
        // login() is expected to start LoginActivity; loginScreen picks that intent up with
        // nextActivity, which fails the test if a different activity was started.
        game.getLeTengUser().login();
        loginScreen(game, "login_switch_account", name, pwd);
        return game;
    }

    /** Logs in (creating a phone account on first use) by SMS code on the login screen. */
    static GameActivity loginPhone(BackendServer backend, String phone) {
        GameActivity game = bootGame();
        game.getLeTengUser().login();
        LoginActivity login = nextActivity(LoginActivity.class);
        click(login, "login_switch_phone");
        type(login, "username_et", phone);
        click(login, "getcode_btn");
        // With old as null, any code recorded for the phone satisfies the wait; the code is then
        // read back from the back end.
        waitFor(smsSent(backend, phone, null));
        ((CompoundButton) find(login, "agreement_cb")).setChecked(true);
        // The SMS code goes into password_et, the same field that account mode uses for the
        // password.
        type(login, "password_et", backend.lastSmsCode(phone));
        return submitLogin(game, login);
    }

    /**
     * mode is the id of the switch view to click first, such as login_switch_account, so one
     * helper serves each mode that takes a name and a secret.
     */
    static GameActivity loginScreen(GameActivity game, String mode, String name, String pwd) {
        LoginActivity login = nextActivity(LoginActivity.class);
        click(login, mode);
        type(login, "username_et", name);
        type(login, "password_et", pwd);
        return submitLogin(game, login);
    }

    private static GameActivity submitLogin(final GameActivity game, LoginActivity login) {
        click(login, "login_btn");
        // The token is set once the login answer has been handled on the main looper, which
        // waitFor keeps pumping.
        waitFor(() -> game.getToken() != null);
        // A successful login is expected to close the login screen, checked right after the token
        // arrives.
        assertTrue(login.isFinishing());
        return game;
    }

    static Callable<Boolean> smsSent(final BackendServer backend, final String phone, final String old) {
        // True once the phone has a code that differs from old: with old 123456 the wait holds
        // while the last code is still 123456 and ends when a resend stores, say, 654321.
        return () -> backend.lastSmsCode(phone) != null && !backend.lastSmsCode(phone).equals(old);
    }

    static View find(Activity a, String id) {
        return find(a.getWindow().getDecorView(), id);
    }

    static View find(View root, String id) {
        // ResUtil.getId turns the resource name into an id using the view's context; the assert
        // names the missing id, so a wrong name fails here and not as a NullPointerException
        // further on.
        View v = root.findViewById(ResUtil.getId(root.getContext(), id));
        assertNotNull(id, v);
        return v;
    }

    /** A view of the sub-page shown in the user center's content frame. */
    static View sub(Activity center, String id) {
        // Searching under contentFrame restricts the match to the page currently placed in the
        // user center's content area.
        return find(find(center, "contentFrame"), id);
    }

    static void click(Activity a, String id) {
        find(a, id).performClick();
        // Idling after the click runs whatever the click posted to the main looper before the
        // caller asserts.
        idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * Sets the text without idling; callers follow with a click, which idles.
     */
    static void type(Activity a, String id, String text) {
        ((TextView) find(a, id)).setText(text);
    }

    static void typeSub(Activity a, String id, String text) {
        ((TextView) sub(a, id)).setText(text);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Looks only at fragments held by the activity's support fragment manager and returns the
        // first instance of the type; the tab test uses a null result to show a page was not
        // created.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The float ball on the game's window, or null. */
    static ImageView ball(Activity game) {
        // Only direct children of the decor view are checked, and the first ImageView wins; the
        // shake test relies on null meaning the ball is not attached.
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ImageView) return (ImageView) decor.getChildAt(i);
        }
        return null;
    }

    /** Taps the float ball: the user center opens. */
    static UserCenterActivity openCenter(Activity game) {
        // The ball must be on screen here, since a null view would throw inside click.
        click(ball(game));
        // The ball's click is expected to start UserCenterActivity, which is then built from that
        // intent.
        return nextActivity(UserCenterActivity.class);
    }

    // ---- tests ----

    @Test
    public void floatBallOpensCenterWithGiftAndShareTabs() {
        GameActivity game = loginAccount("uc" + uniq(), "pass1234");
        UserCenterActivity center = openCenter(game);
        // The center opens on the first page, index 0.
        assertEquals(0, ((ViewPager) find(center, "user_center_viewpager")).getCurrentItem());
        ViewGroup tabs = (ViewGroup) find(center, "user_center_indicator");
        // Four tabs with default settings; index 3 is the share tab and index 2 the
        // customer-service tab used in the next test.
        assertEquals(4, tabs.getChildCount());
        assertEquals("分享", text(tabs.getChildAt(3)));

        // gift tab: the back end's gift page for GAME_GAME_ID, on the login's session
        String session = SpHelperUtil.getInstance(app()).get("session_id", "");
        assertEquals(SpHelperUtil.getInstance(app()).get("username", ""), backend.sessionUser(session));
        WebView web = findWebView(fragment(center, GiftBagFragment.class).getView());
        // The gift URL passes the session as a query parameter, and the back end's gift page looks
        // the account up by that parameter.
        assertEquals(URLConstant.BASE_URL + "game_gift/card/list/game_id/1001?session_id=" + session,
                shadowOf(web).getLastLoadedUrl());
        // a tel: link on the page goes to the dialer instead of loading
        WebResourceRequest tel = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse("tel:4008018088"));
        // The proxy answers every WebResourceRequest call with the tel Uri, so only getUrl gives a
        // usable value; true from the client means the WebView does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tel));
        // The override instead starts an activity whose data is the tel Uri, read from the
        // application's started-activity queue.
        assertEquals("tel:4008018088", shadowOf(app()).getNextStartedActivity().getDataString());

        // share tab: the download link through the system's share sheet
        click(tabs.getChildAt(3));
        // The share fragment is looked up after the tab click has idled the looper.
        View share = fragment(center, ShareFragment.class).getView();
        String url = URLConstant.BASE_URL + "download.html";
        assertEquals(url, text(find(share, "download_url_tv")));
        click(find(share, "share_btn"));
        // The share button starts a chooser whose EXTRA_INTENT is an ACTION_SEND intent; its text
        // only has to contain the download URL, so other wording around it is allowed.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
    }

    @Test
    public void customerServiceGridActions() throws Exception {
        GameActivity game = loginAccount("cs" + uniq(), "pass1234");
        UserCenterActivity center = openCenter(game);
        // Index 2 of the indicator is the customer-service tab while HIDE_SERVICE is unset.
        click(((ViewGroup) find(center, "user_center_indicator")).getChildAt(2));
        GridView grid = (GridView) find(fragment(center, CustomerServiceFragment.class).getView(), "gridview");
        // Six grid entries; the last is a plain text item built from gm_qq and gm_phone in the
        // back end's /sdk/init reply.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("客服QQ：800018088\n客服电话：4008018088", grid.getAdapter().getItem(5));

        // online service: web dialog on gm_url with the "Android" bridge
        item(grid, 0);
        // Online service opens a CommonFragmentDialog hosted by the center; it is dismissed once
        // checked, before the next grid item.
        CommonFragmentDialog kf = fragment(center, CommonFragmentDialog.class);
        WebView web = findWebView(kf.getView());
        assertEquals(URLConstant.BASE_URL + "kf/online.html", shadowOf(web).getLastLoadedUrl());
        // The page gets a JavaScript interface registered under the name Android, backed by
        // JSAndroid.
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof JSAndroid);
        kf.dismiss();

        // QQ: number copied with a toast; with QQ installed the open-QQ dialog instead
        item(grid, 1);
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without QQ installed, the QQ item puts the bare number on the clipboard and shows a
        // toast.
        assertEquals("800018088", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("客服QQ号已复制", toast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a PackageInfo with QQ's package name in the shadow package manager makes the
        // app count as installed; the same item then shows a dialog instead of copying.
        shadowOf(app().getPackageManager()).installPackage(qq);
        item(grid, 1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming starts an activity whose data URI opens a chat with the same QQ number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800018088", shadowOf(app()).getNextStartedActivity().getDataString());

        // call: confirm dialog, then the dialer
        item(grid, 2);
        // The call item asks first; the positive button leads to ACTION_DIAL with the service
        // phone.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008018088", dial.getDataString());

        // WeChat page: name and QR image, saved once the storage permission is held
        item(grid, 3);
        assertEquals("乐腾游戏", text(sub(center, "wechat_tv")));
        ImageView qr = (ImageView) sub(center, "wechat_iv");
        // The QR image arrives over HTTP from wechat_mp_img, so the test waits until the ImageView
        // has a drawable before saving.
        waitFor(() -> qr.getDrawable() != null);
        // a file where the picture's folder goes: the save fails and says nothing of success
        File dir = new File(ScreenshotUtils.getRealPath(game), AppInfo.getInstance().getAppName());
        // createNewFile returning true proves nothing was at that path, so the save meets a plain
        // file where it needs a folder.
        assertTrue(dir.createNewFile());
        // Resetting makes the count below cover only toasts from this save attempt.
        ShadowToast.reset();
        click(sub(center, "right_title_tv"));
        // Saving needs a runtime permission; Robolectric records the request but does not answer
        // it, so the test grants the permissions and calls onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest ask = shadowOf(center).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(ask.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        center.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        assertEquals(0, ShadowToast.shownToastCount());
        // delete returning true confirms the blocking file was still there and is gone before the
        // retry.
        assertTrue(dir.delete());
        click(sub(center, "right_title_tv"));
        assertEquals("已保存到相册", toast());
        // The retry created the folder and wrote exactly one picture into it.
        assertEquals(1, dir.list().length);
        click(sub(center, "close_iv"));

        // screenshot: the center closes and the game activity asks for a screen capture
        item(grid, 4);
        // The screenshot item finishes the center first.
        assertTrue(center.isFinishing());
        ShadowActivity.IntentForResult capture = shadowOf(game).getNextStartedActivityForResult();
        // The capture request is started from the game activity, not the center, with request code
        // 782.
        assertEquals(782, capture.requestCode);
        // its answer reaches GameSDK's activity callbacks, where MediaProjectionUtils listens
        final int[] seen = new int[1];
        // The adapter only records the request code; it is set after the capture started, which is
        // early enough because the result is delivered later by receiveResult.
        GameSDK.getInstance().setActivityCallback(new GameActivityCallbackAdapter() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                seen[0] = requestCode;
            }
        });
        // Only the request code is checked, so a cancelled result with null data suffices.
        shadowOf(game).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(782, seen[0]);
    }

    @Test
    public void tabsDropServiceForHideServiceAndShareWithoutDownloadUrl() {
        GameActivity game = loginAccount("tb" + uniq(), "pass1234");
        // HIDE_SERVICE is read when the center opens, as the later reopen with false shows, so
        // setting it after login still takes effect.
        GameSDK.getInstance().getSDKParams().put("HIDE_SERVICE", "true");
        UserCenterActivity center = openCenter(game);
        assertTabs(center, "账号礼包分享");
        // With service hidden, no CustomerServiceFragment is created at all, while the share page
        // still is.
        assertNull(fragment(center, CustomerServiceFragment.class));
        assertNotNull(fragment(center, ShareFragment.class));
        // Finished before the next open, so the following lookups work on a fresh center.
        center.finish();
        // An empty download_url in preferences drops the share tab even though the back end's init
        // sent one; it stays empty for the rest of the test.
        SpHelperUtil.getInstance(app()).put("download_url", "");
        // Service hidden and no download URL leave two tabs.
        assertTabs(openCenter(game), "账号礼包");
        GameSDK.getInstance().getSDKParams().put("HIDE_SERVICE", "false");
        // Turning HIDE_SERVICE back off restores the service tab, but share stays missing because
        // download_url is still empty.
        center = openCenter(game);
        assertTabs(center, "账号礼包客服");
        assertNull(fragment(center, ShareFragment.class));
    }

    /**
     * Joins the tab titles with no separator and compares the whole string, so order counts; the
     * pager's page count must equal the tab count, tying each tab to one page.
     */
    static void assertTabs(UserCenterActivity center, String titles) {
        ViewGroup tabs = (ViewGroup) find(center, "user_center_indicator");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) b.append(text(tabs.getChildAt(i)));
        assertEquals(titles, b.toString());
        assertEquals(tabs.getChildCount(), ((ViewPager) find(center, "user_center_viewpager")).getAdapter().getCount());
    }

    @Test
    public void shakeTogglesFloatBallWhileLoggedIn() throws Exception {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before login, ahead of any sensor lookup the SDK makes while
        // logging in or showing the ball.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GameActivity game = loginAccount("sk" + uniq(), "pass1234");
        // the game is the top activity of the foreground process
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(game, GameActivity.class);
        // The shadow ActivityManager's task and process lists are filled by hand, with this app's
        // process marked IMPORTANCE_FOREGROUND.
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, null);
        proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(proc));

        // The ball shows after login; each shake flips it, so two shakes restore it.
        assertNotNull(ball(game));
        shake(sm);
        assertNull(ball(game));
        shake(sm);
        assertNotNull(ball(game));
        game.getLeTengUser().logout();
        idle();
        // Logout reached the game exactly once and took the ball away.
        assertEquals(1, game.getLogoutCount());
        assertNull(ball(game));
        // Logged out, a shake does not bring the ball back.
        shake(sm);
        assertNull(ball(game));
    }

    /** A shake on the accelerometer, past the watcher's half-second spacing. */
    static void shake(SensorManager sm) throws InterruptedException {
        // Sleeping first puts this event at least 510 ms after anything earlier, including the
        // previous shake call.
        Thread.sleep(510);
        // One reading with 25 on the x axis and 9.8 on z, the pull of gravity on a device lying
        // flat; idle then runs what the listener posted.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25, 0, 9.8f}).build());
        idle();
    }

    static void item(GridView grid, int pos) {
        // A null view, with the position also passed as the row id; this suffices for listeners
        // that act on the position alone.
        grid.performItemClick(null, pos, pos);
        idle();
    }
}
