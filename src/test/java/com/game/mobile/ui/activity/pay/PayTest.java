/*
 * Drives the SDK's pay flow end to end under Robolectric against a local back end, reached through
 * the inherited backend helper. A pay made before login opens the login screen. A pay made after
 * login opens the web order page, whose URL carries the order; its HTML names the order for the tr
 * bridge, and payOrderId starts the pay-result service. Once the back end marks the order paid,
 * the service records it in the recharge table and in shared preferences and reports it to the
 * recording ad proxy. A second test checks the guards that pay applies before any screen opens.
 */
package com.game.mobile.ui.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.game.GameActivity;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.dababases.RechargeTable;
import com.game.mobile.http.net.HttpApi;
import com.game.mobile.service.PayResultWebSocketService;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.test.SdkTestSupport;
import com.lanrinex.nanobox.LeTengSDK;
import com.lanrinex.nanobox.param.PayParams;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stub.plugin.RecordingAdProxy;

/** Pay from the example game through the order page to a paid order recorded by the service. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends SdkTestSupport {

    /**
     * Builds the same order on each call, so every pay in a test starts from equal fields. Price
     * 600 reaches the page URL as 6 and is stored as amount 6. The second order overrides only the
     * price.
     */
    private static PayParams order() {
        PayParams p = new PayParams();
        p.setOrderNo("G-1");
        p.setPrice(600);
        p.setProductId("p60");
        p.setProductName("60钻石");
        p.setProductDesc("钻石");
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setRoleLevel("9");
        p.setServerId("s1");
        p.setServerName("一区");
        p.setVip(2);
        return p;
    }

    @Test
    public void payOpensOrderPageAndPaidOrderIsRecordedOnDevice() throws Exception {
        final GameActivity game = bootGame();
        // A base-36 timestamp suffix gives each run its own account name, so registration is not
        // attempted twice for one name.
        String name = "pay" + Long.toString(System.currentTimeMillis(), 36);
        assertEquals(200, new HttpApi().register(name, "secret1").getState());

        // not logged in: pay opens the login screen; log in there by account
        game.getLeTengPay().pay(order());
        // nextActivity returns the activity that pay started, which confirms that a pay made
        // before login went to the login screen and not to the order page.
        LoginActivity login = nextActivity(LoginActivity.class);
        login.findViewById(ResUtil.getId(login, "login_switch_account")).performClick();
        ((EditText) login.findViewById(ResUtil.getId(login, "username_et"))).setText(name);
        ((EditText) login.findViewById(ResUtil.getId(login, "password_et"))).setText("secret1");
        login.findViewById(ResUtil.getId(login, "login_btn")).performClick();
        // Login finishes asynchronously, so the test blocks until the game holds a token. The next
        // pay must see a logged-in user to open the order page.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.getToken() != null;
            }
        });

        game.getLeTengPay().pay(order());
        PayWebViewActivity page = nextActivity(PayWebViewActivity.class);
        WebView web = findWebView(page.getWindow().getDecorView());
        // The order page is loaded by URL alone, so the order fields are checked on the last
        // loaded URL. Price 600 arrives as 6, the game's order number travels as extension, and
        // the session id maps back to the account just logged in.
        String url = shadowOf(web).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        assertTrue(url.startsWith("http://127.0.0.1:18088/pay/order?"));
        assertEquals("6", uri.getQueryParameter("price"));
        assertEquals("60钻石", uri.getQueryParameter("productName"));
        assertEquals("G-1", uri.getQueryParameter("extension"));
        assertEquals("2", uri.getQueryParameter("vip"));
        assertEquals("100", uri.getQueryParameter("coinNum"));
        assertEquals(name, backend.sessionUser(uri.getQueryParameter("session_id")));

        // the page (no JS here) creates the order, then calls the bridge as its script does
        InputStream in = new URL(url).openStream();
        // The \A delimiter makes next() return the whole stream as one token. Fetching the URL is
        // what makes the back end create the order, so lastOrderId is read only after the fetch.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        final String orderId = backend.lastOrderId();
        assertTrue(html.contains("tr.payOrderId('" + orderId + "')"));
        // The new order starts unpaid and carries the logged-in user and the role from the pay
        // params.
        Map<String, Object> o = backend.order(orderId);
        assertEquals(name, o.get("username"));
        assertEquals("6", o.get("amount"));
        assertEquals("勇者", o.get("roleName"));
        assertEquals(false, o.get("paid"));

        // Cleared before the bridge call, so the later event checks see only what this payment
        // produces.
        RecordingAdProxy.EVENTS.clear();
        // Robolectric keeps the objects passed to addJavascriptInterface, so the test calls the
        // bridge directly in place of the page script.
        GameJSInterface tr = (GameJSInterface) shadowOf(web).getJavascriptInterface("tr");
        tr.payOrderId(orderId);
        SpHelperUtil sp = SpHelperUtil.getInstance(app());
        // payOrderId saves the order id in preferences and starts PayResultWebSocketService.
        // Robolectric only records the start, so the test builds and starts the service itself.
        assertEquals(orderId, sp.get("order_id", ""));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(PayResultWebSocketService.class.getName(), service.getComponent().getClassName());
        ServiceController<PayResultWebSocketService> run = Robolectric.buildService(PayResultWebSocketService.class, service).create().startCommand(0, 1);
        // Starting the service alone must not mark the order paid; only markPaid on the back end
        // does that.
        assertEquals(false, backend.order(orderId).get("paid"));

        backend.markPaid(orderId);
        // The acked flag shows the service received the paid notice and answered it, and only then
        // are the local records checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(backend.order(orderId).get("acked"));
            }
        });
        // The service writes a row keyed by order id, holding the username and amount.
        Cursor c = RechargeTable.getInstance(app()).getReadableDatabase().rawQuery(
                "SELECT username, amount FROM recharge WHERE order_id = ?", new String[]{orderId});
        assertTrue(c.moveToFirst());
        assertEquals(name, c.getString(0));
        assertEquals("6", c.getString(1));
        c.close();
        // Preferences hold a running total and a count of payments: after this first payment they
        // are 6.0 and 1.
        assertEquals("6.0", sp.get("pay_amount", ""));
        assertEquals("1", sp.get("pay_times", ""));
        String events = RecordingAdProxy.EVENTS.toString();
        // The ad proxy gets an onPay event carrying the order id and amount 6.0, plus an
        // order_notify payload through setRechargeNum.
        assertTrue(events.contains("onPay:" + orderId + ":6.0:true:true"));
        assertTrue(events.contains("setRechargeNum:{\"event\":\"order_notify\""));

        // closePay on the bridge finishes the order page.
        tr.closePay();
        assertTrue(page.isFinishing());

        // a second order in the same service run: its ACK reaches the back end too
        final Field client = PayResultWebSocketService.class.getDeclaredField("client");
        client.setAccessible(true);
        waitFor(() -> client.get(run.get()) == null);
        PayParams second = order();
        // 12800 becomes amount 128, so the running total reaches 6 + 128 = 134.0.
        second.setPrice(12800);
        game.getLeTengPay().pay(second);
        web = findWebView(nextActivity(PayWebViewActivity.class).getWindow().getDecorView());
        // Opening the URL creates the second order at the back end; the body is not needed.
        new URL(shadowOf(web).getLastLoadedUrl()).openStream().close();
        final String secondId = backend.lastOrderId();
        ((GameJSInterface) shadowOf(web).getJavascriptInterface("tr")).payOrderId(secondId);
        // The second start goes to the same controller with start id 2, so its ACK comes from the
        // service that is already running.
        run.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
        backend.markPaid(secondId);
        waitFor(() -> Boolean.TRUE.equals(backend.order(secondId).get("acked")));
        assertEquals("134.0", sp.get("pay_amount", ""));

        // started with another type, with the back end on https: a foreground notice that the
        // system accepts, and the session id over TLS
        String base = URLConstant.BASE_URL;
        // BASE_URL is a static field, so it is swapped here and restored in finally, keeping later
        // tests on the plain URL.
        URLConstant.BASE_URL = "https://127.0.0.1:18088/";
        try {
            final PayResultWebSocketService other = Robolectric.buildService(PayResultWebSocketService.class,
                    new Intent().putExtra("type", 2)).create().startCommand(0, 2).get();
            // A nonzero foreground notification id shows that startForeground was called, and the
            // channel it names must exist in NotificationManager.
            assertTrue(shadowOf(other).getLastForegroundNotificationId() != 0);
            String channel = shadowOf(other).getLastForegroundNotification().getChannelId();
            assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
            waitFor(() -> client.get(other) != null);
            // With an https base, the service connects using the wss scheme.
            assertEquals("wss", ((WebSocketClient) client.get(other)).getURI().getScheme());
        } finally {
            URLConstant.BASE_URL = base;
        }
    }

    @Test
    public void payGuardsNullOrderNoNetworkAndUninitedSdk() throws Exception {
        GameActivity game = bootGame();
        // pay(null) must return without reporting anything, so the last result stays unchanged.
        String before = game.getLastResult();
        game.getLeTengPay().pay(null);
        assertEquals(before, game.getLastResult());
        // With no active network, pay reports code 0.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        game.getLeTengPay().pay(order());
        assertEquals(0, game.getLastCode());
        // the init check comes first
        setStatic(LeTengSDK.class, "instance", null);
        game.getLeTengPay().pay(order());
        assertEquals(2, game.getLastCode());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
