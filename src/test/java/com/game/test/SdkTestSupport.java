package com.game.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.game.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.ToolUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.backend.BackendServer;

/**
 * Base for the tests: the back-end stand-in runs in-process, every test starts with a fresh
 * application (Robolectric) and with the SDK's process-wide singletons reset, as after a restart.
 */
public abstract class SdkTestSupport {
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";
    protected BackendServer backend;

    @Before
    public void resetProcess() throws Exception {
        backend = BackendServer.startInProcess();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        for (String name : new String[]{"com.game.mobile.utils.sp.SpHelperUtil",
                "com.lanrinex.nanobox.LeTengSDK", "com.game.mobile.ui.floatView.FloatManager"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        GameSDK.getInstance().setLogin(false);
        setStatic(ToolUtil.class, "lastClickTime", 0L);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Boots the example game (host activity, NaNo host, SDK init) and waits for the init result. */
    protected static GameActivity bootGame() {
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.getLastCode() >= 0;
            }
        });
        return game;
    }

    /** Runs the main looper until the condition holds (background HTTP calls post their results to it). */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and starts the activity that the code last asked to start. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextActivity(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first WebView in a view tree, or null. */
    public static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    public static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
