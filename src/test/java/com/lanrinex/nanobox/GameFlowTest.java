/*
 * Robolectric tests of the example game's LeTengUser calls against the in-process back end:
 * submitting role data, logging out and exiting. Logins come either from a channel result string
 * fed to GameSDK or from the login screen filled in by hand, and each test waits on the back end's
 * records or the game's token before asserting.
 */
package com.lanrinex.nanobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.example.game.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.http.net.HttpApi;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.test.SdkTestSupport;
import com.lanrinex.nanobox.param.UserExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.plugin.RecordingAdProxy;

/** Role data, logout and exit, from the example game's LeTengUser. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest extends SdkTestSupport {

    private static GameActivity channelLogin(String id) {
        final GameActivity game = bootGame();
        // A channel login result carrying only a uid; with no channel name the back end names such
        // accounts channel_ plus the id, which the role test counts on.
        GameSDK.getInstance().onLoginResult("{\"uid\":\"" + id + "\"}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.getToken() != null;
            }
        });
        return game;
    }

    @Test
    public void roleDataOfTypes1To5IsKeptOthersAreDropped() throws Exception {
        final String name = "channel_r" + System.nanoTime();
        // substring(8) strips the eight characters of channel_, so with channel_r123 the uid is
        // r123 and the back-end account comes out as channel_r123 again.
        GameActivity game = channelLogin(name.substring(8));
        UserExtraData data = new UserExtraData();
        data.setServerID(12);
        data.setServerName("一区");
        data.setRoleID("r1");
        data.setRoleName("剑客");
        data.setRoleLevel("30");
        // Types 0 and 6 fall outside 1 to 5 and must not reach the back end; 3 must.
        for (int type : new int[]{0, 6, 3}) {
            data.setDataType(type);
            game.getLeTengUser().submitExtraData(data);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !backend.roleHistory(name).isEmpty();
            }
        });
        // After the first record lands, the pause gives any wrongly sent type 0 or 6 time to
        // arrive before counting.
        Thread.sleep(500);
        idle();
        List<Map<String, Object>> roles = backend.roleHistory(name);
        assertEquals(1, roles.size());
        // 3.0, not 3: Gson reads JSON numbers as Double when the back end parses the role into a
        // raw Map.
        assertEquals(3.0, roles.get(0).get("dataType"));
        // serverID was set as the int 12 but is stored as the string 12, so it was sent as a JSON
        // string.
        assertEquals("12", roles.get(0).get("serverID"));
        assertEquals("剑客", roles.get(0).get("roleName"));
    }

    @Test
    public void logoutClosesSessionClearsStateAndTellsGame() {
        // nanoTime modulo 100000000 leaves at most eight digits, so the name is at most eleven
        // characters and starts with a letter.
        final String name = "t8u" + System.nanoTime() % 100000000;
        assertEquals(200, new HttpApi().register(name, "secret88").getState());
        final GameActivity game = bootGame();
        game.getLeTengUser().login();
        LoginActivity login = nextActivity(LoginActivity.class);
        login.findViewById(ResUtil.getId(login, "login_switch_account")).performClick();
        ((EditText) login.findViewById(ResUtil.getId(login, "username_et"))).setText(name);
        ((EditText) login.findViewById(ResUtil.getId(login, "password_et"))).setText("secret88");
        // Cleared right before submitting, so the recorder holds only this login and the logout.
        RecordingAdProxy.EVENTS.clear();
        login.findViewById(ResUtil.getId(login, "login_btn")).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.getToken() != null;
            }
        });
        final SpHelperUtil sp = SpHelperUtil.getInstance(app());
        final String session = sp.get("session_id", "");
        assertEquals(name, backend.sessionUser(session));

        game.getLeTengUser().logout();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the back end no longer knows the session this login opened.
                return backend.sessionUser(session) == null;
            }
        });
        assertEquals(1, game.getLogoutCount());
        assertNull(game.getToken());
        // uid is stored as an empty string rather than removed, since otherwise the default x
        // would come back.
        assertEquals("", sp.get("uid", "x"));
        assertFalse(sp.get("next_auto_login", true));
        assertFalse(GameSDK.getInstance().isLogin());
        // Logout reaches the ad proxy as a second onLogin with null in place of the name.
        assertEquals("[onLogin:" + name + ", onLogin:null]", RecordingAdProxy.EVENTS.toString());
    }

    @Test
    public void exitAsksForConfirmation() {
        GameActivity game = bootGame();
        game.getLeTengUser().exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Confirming dismisses the dialog, yet the game activity is not finishing.
        assertFalse(game.isFinishing());
    }
}
