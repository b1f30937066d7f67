/*
 * Robolectric test that checks what the application start has set up by the time the test runs. It
 * covers the SDK's application and ids, the SDK parameters and manifest metadata, the test
 * server's base URL, the app proxy's attach and create calls, a default CookieManager and the
 * CrashHandler.
 */
package com.game.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.mobile.constant.URLConstant;
import com.game.mobile.crach.CrashHandler;
import com.game.test.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;

import stub.plugin.RecordingAppProxy;

/** The manifest's NaNoApplication sets the SDK up before any activity exists. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends SdkTestSupport {

    @Test
    public void applicationLoadsParamsMetaDataProxiesAndHttp() {
        GameSDK sdk = GameSDK.getInstance();
        // The app id and the metadata game id are both expected as 1001, while GAME_TYPE is read
        // as the string 1.
        assertTrue(sdk.getApplication() instanceof com.lanrinex.nanobox.leteng.NaNoApplication);
        assertEquals(1001, sdk.getAppID());
        assertEquals("1", sdk.getSDKParams().getString("GAME_TYPE"));
        assertEquals(1001, sdk.getMetaData().getInt("GAME_GAME_ID"));
        assertEquals("http://127.0.0.1:18088/", URLConstant.BASE_URL);
        assertTrue(RecordingAppProxy.EVENTS.contains("onProxyAttachBaseContext"));
        assertTrue(RecordingAppProxy.EVENTS.contains("onProxyCreate"));
        assertTrue(CookieHandler.getDefault() instanceof CookieManager);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
