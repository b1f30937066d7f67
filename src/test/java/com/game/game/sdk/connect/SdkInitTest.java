/*
 * Boots the example game and checks the SDK init result that the game receives as a code and a
 * message. The first case registers an accelerometer before booting so that the shake listener can
 * attach, then reads the settings that init stored in SpHelperUtil. The second case points
 * URLConstant.BASE_URL at a local port where the connection fails, so init fails, and then checks
 * that login and pay refuse without starting any activity. BASE_URL is static and shared by every
 * test, so it is restored in a finally block to keep later tests on the working back end.
 */
package com.game.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.example.game.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.utils.ShakeManager;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.test.SdkTestSupport;
import com.lanrinex.nanobox.param.PayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

/** The game's onCreate, through the NaNo host, inits the SDK against the back end. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends SdkTestSupport {

    @Test
    public void initKeepsSettingsStartsShakeAndReportsSuccess() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer on the shadow SensorManager, ShakeManager has no sensor to
        // register with, and the listener loop below would find nothing. The sensor must be added
        // before bootGame.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GameActivity game = bootGame();

        assertEquals(1, game.getLastCode());
        assertTrue(game.getLastResult(), game.getLastResult().contains("sdk init success"));
        assertSame(game, GameSDK.getInstance().getContext());
        SpHelperUtil sp = SpHelperUtil.getInstance(app());
        assertEquals("phone", sp.get("register_method", ""));
        assertEquals("800018088", sp.get("gm_qq", ""));
        assertEquals(URLConstant.BASE_URL + "error_page/agreement.html", sp.get("user_protocol", ""));
        assertEquals("0", sp.get("force_adult_verify", ""));
        assertTrue(sp.get("notice", "").length() > 0);
        // ORs the check over every registered listener, so a single ShakeManager among them is
        // enough to pass.
        boolean shake = false;
        for (SensorEventListener l : shadowOf(sensors).getListeners()) {
            shake |= l instanceof ShakeManager;
        }
        assertTrue(shake);
    }

    @Test
    public void unreachableBackEndReportsCode2AndLoginAndPayKeepRefusing() {
        String base = URLConstant.BASE_URL;
        URLConstant.BASE_URL = "http://127.0.0.1:1/";
        try {
            GameActivity game = bootGame();
            assertEquals(2, game.getLastCode());
            assertNull(SpHelperUtil.getInstance(app()).get("notice", null));

            // Restored before login, so the refusal below comes from the SDK's not-inited state
            // and not from an unreachable URL.
            URLConstant.BASE_URL = base;
            game.getLeTengUser().login();
            assertEquals(2, game.getLastCode());
            assertTrue(game.getLastResult().contains("not inited"));
            assertNull(shadowOf(app()).getNextStartedActivity());

            game.getLeTengPay().pay(new PayParams());
            // pay may answer in a later main-looper turn, so idle() runs before the code is read
            // again.
            idle();
            assertEquals(2, game.getLastCode());
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            URLConstant.BASE_URL = base;
        }
    }
}
