/*
 * Robolectric tests that drive the SDK through real activities and the shared test support. The
 * lifecycle test checks the order in which activity events reach the game callback, the app
 * proxies and the ad plug-in. The others cover the splash, plug-in loading, aggregated login
 * against the test back end, OAID collection and the ad plug-in's start events. GameSDK is one
 * singleton for all tests, so tests clear the recording lists before the steps they check and
 * reset listeners they change.
 */
package com.game.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.example.game.GameActivity;
import com.game.game.sdk.plugin.IronManPay;
import com.game.game.sdk.plugin.IronManUser;
import com.game.mobile.GamePlatform;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.info.DeviceInfo;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.ui.activity.splash.GameSplashActivity;
import com.game.mobile.utils.ResUtil;
import com.game.test.SdkTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.plugin.RecordingAdProxy;
import stub.plugin.RecordingAppProxy;

/** Lifecycle forwarding and splash, the hub (plug-ins, aggregated login), OAID, the ad plug-in. */
@RunWith(RobolectricTestRunner.class)
public class GameSDKHubTest extends SdkTestSupport {

    /** Each event once per splash proxy: GameSDK outlives the test applications, each attach adds one. */
    private static List<String> splashEvents(String... events) {
        // Counts the proxies from the splash.onCreate events already recorded. With two proxies,
        // events onCreate and onResume expect splash.onCreate twice, then splash.onResume twice,
        // since each event reaches all proxies before the next one.
        int proxies = Collections.frequency(RecordingAppProxy.EVENTS, "splash.onCreate");
        assertTrue(proxies > 0);
        List<String> expected = new ArrayList<String>();
        for (String e : events) {
            expected.addAll(Collections.nCopies(proxies, "splash." + e));
        }
        return expected;
    }

    @Test
    public void lifecycleSplashAndPermissionsReachCallbacksProxiesAndAdPlugin() {
        final List<String> seen = new ArrayList<String>();
        GameSDK.getInstance().setActivityCallback(new GameActivityCallbackAdapter() {
            public void onCreate(Bundle b) { seen.add("create"); }
            public void onStart() { seen.add("start"); }
            public void onRestart() { seen.add("restart"); }
            public void onResume() { seen.add("resume"); }
            public void onPause() { seen.add("pause"); }
            public void onStop() { seen.add("stop"); }
            public void onDestroy() { seen.add("destroy"); }
            public void onNewIntent(Intent i) { seen.add("intent"); }
            public void onConfigurationChanged(Configuration c) { seen.add("config"); }
            public void onRequestPermissionsResult(int code, String[] p, int[] r) { seen.add("perm" + code); }
        });
        // Cleared after the callback is set and before the activity starts, so only this
        // activity's events are compared.
        RecordingAppProxy.EVENTS.clear();
        RecordingAdProxy.EVENTS.clear();
        ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).setup();
        c.pause().stop().restart().resume().newIntent(new Intent());
        c.get().onConfigurationChanged(new Configuration());
        c.get().onRequestPermissionsResult(7, new String[]{"android.permission.CALL_PHONE"}, new int[]{0});
        GamePlatform.getInstance().GameOnCreate(null); // LeTengSDK forwards no onCreate of its own
        c.pause().stop().destroy();
        // create appears only where GameOnCreate is called, between perm7 and the second pause;
        // restart is followed by start and resume as the controller drives them.
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "restart", "start", "resume", "intent",
                "config", "perm7", "create", "pause", "stop", "destroy"), seen);
        // Only onCreate, two onResume and onNewIntent reach the splash proxies; pause, stop,
        // restart, destroy, configuration and permission events do not.
        assertEquals(splashEvents("onCreate", "onResume", "onResume", "onNewIntent"), RecordingAppProxy.EVENTS);
        // initComplete is dropped before comparing so that only lifecycle events are checked; the
        // ad plug-in receives no start, restart or new-intent events.
        RecordingAdProxy.EVENTS.remove("initComplete");
        assertEquals(Arrays.asList("onResume", "onPause", "onStop", "onResume", "onCreate", "onPause", "onStop",
                "onDestroy"), RecordingAdProxy.EVENTS);
    }

    @Test
    public void splashFadesInAndReachesSplashProxy() {
        RecordingAppProxy.EVENTS.clear();
        ActivityController<GameSplashActivity> c = Robolectric.buildActivity(GameSplashActivity.class).create();
        GameSplashActivity splash = c.get();
        Animation fade = ((ImageView) splash.findViewById(ResUtil.getId(splash, "tw_img_splash"))).getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        // The splash image fades in with a 2000 ms alpha animation that is already set after
        // create.
        assertEquals(2000, fade.getDuration());
        c.start().resume();
        assertTrue(GameSDK.getInstance().activityStack.contains(splash));
        assertEquals(splashEvents("onCreate", "onResume"), RecordingAppProxy.EVENTS);
        // brought back to front: the game runs already, the extra splash closes at once
        Intent front = new Intent(app(), GameSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(GameSplashActivity.class, front).create().get().isFinishing());
    }

    @Test
    public void pluginsFromConfigServeUserAndPay() {
        // bootGame brings the plug-ins up from the config; logging in through the user plug-in
        // must open LoginActivity.
        bootGame();
        assertTrue(IronManPay.getInstance().isSupport("pay"));
        IronManUser.getInstance().login();
        nextActivity(LoginActivity.class);
    }

    @Test
    public void aggregatedLoginReachesListenersAndGame() throws Exception {
        final GameActivity game = bootGame();
        final List<String> replies = new ArrayList<String>();
        GameSDK.getInstance().setAggregationListener(new GameAggregationListener() {
            public void login(String result) { replies.add(result); }
            public void getOrder(String orderJSON) { }
        });
        // refused: no channel id and no SDK token
        GameSDK.getInstance().onLoginResult("");
        // The refused login sets the game's last code to 5 and leaves the SDK logged out.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return game.getLastCode() == 5; }
        });
        assertFalse(GameSDK.getInstance().isLogin());
        RecordingAdProxy.EVENTS.clear();
        // A unique id per run gives a fresh back-end account named channel_ plus the id, so the ad
        // plug-in records a registration.
        String id = "a" + System.nanoTime();
        GameSDK.getInstance().onLoginResult("{\"uid\":\"" + id + "\"}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return game.getToken() != null; }
        });
        String uid = (String) backend.account("channel_" + id).get("uid");
        assertEquals(uid, game.getToken().getUserId());
        assertTrue(GameSDK.getInstance().isLogin());
        // The aggregation listener heard both logins: the refused one with a non-zero status, then
        // the accepted one with the back-end uid.
        assertEquals(2, replies.size());
        assertTrue(new JSONObject(replies.get(0)).getInt("status") != 0);
        assertEquals(uid, new JSONObject(replies.get(1)).getString("uid"));
        // A first login for the account reports onRegister with the uid, mobile and true.
        assertEquals("[onRegister:" + uid + ":mobile:true]", RecordingAdProxy.EVENTS.toString());

        // back end unreachable: the game still hears that the login failed
        String base = URLConstant.BASE_URL;
        URLConstant.BASE_URL = "http://127.0.0.1:1/";
        GameSDK.getInstance().onLoginResult("{\"uid\":\"" + id + "\"}");
        // Restored right after the call so that later requests in this and other tests reach the
        // test server again.
        URLConstant.BASE_URL = base;
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return game.getLastResult().startsWith("结果 5"); }
        });
        // The failed request does not reach the aggregation listener, so its reply count stays at
        // 2; the listener is then cleared for other tests.
        assertEquals(2, replies.size());
        GameSDK.getInstance().setAggregationListener(null);
    }

    @Test
    public void oaidFromMsaIsKeptAndSent() throws Exception {
        // Cleared first so that the assertion shows the value set again by the application's
        // onCreate.
        DeviceInfo.getInstance().setOaid("");
        app().onCreate(); // MiitHelperUtil.init: the Android id is set only after the first start
        assertEquals(ANDROID_ID, DeviceInfo.getInstance().getOaid());
        // The same id is sent as oaid in the initSDK request body.
        assertEquals(ANDROID_ID, new JSONObject(ReqMsgUtil.getInstance().initSDK()).getString("oaid"));
    }

    @Test
    public void adPluginHearsApplicationCreateAndInitComplete() {
        RecordingAdProxy.EVENTS.clear();
        app().onCreate();
        bootGame();
        // onApplicationCreate comes from app().onCreate, then the game activity's resume, then
        // initComplete.
        assertEquals(Arrays.asList("onApplicationCreate", "onResume", "initComplete"), RecordingAdProxy.EVENTS);
    }
}
