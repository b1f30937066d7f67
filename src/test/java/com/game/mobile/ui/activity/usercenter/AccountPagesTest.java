/*
 * Exercises the user center's account tab after an account login or a phone login, using helpers
 * from UserCenterTest to click rows, type into the open sub-page and wait on the back end. Each
 * test opens a sub-page by clicking its row, fills in the form, and checks both the toast shown
 * and what the back end stored. Changing the password logs out, binding a phone and real-name
 * checks update the tab, and switching accounts logs out after confirmation. Each form rejects
 * empty or inconsistent input before anything is stored, and pages recreated by the system still
 * send codes.
 */
package com.game.mobile.ui.activity.usercenter;

import static com.game.mobile.ui.activity.usercenter.UserCenterTest.ball;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.click;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.find;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.loginAccount;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.loginScreen;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.openCenter;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.smsSent;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.sub;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.text;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.typeSub;
import static com.game.mobile.ui.activity.usercenter.UserCenterTest.uniq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.example.game.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.test.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user center's account tab and its sub-pages, after a login from the example game. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest extends SdkTestSupport {
    /**
     * An 18-character ID number used for the real-name checks. The success page shows its first
     * three and last four characters, with eleven asterisks in between.
     */
    static final String ID = "110105199003071239";

    /** Clicks, waits for the toast the click leads to (at once or after the back end's reply), checks its text. */
    static void clickToast(View v, String expected) {
        // Reset first, so the wait below sees only a toast from this click and not one left over
        // from an earlier step.
        ShadowToast.reset();
        click(v);
        // Waiting covers both a toast shown at once and one shown after the back end replies.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    static String masked(String phone) {
        // Keeps the first three characters and everything from index 9 on. For an eleven-character
        // number like 13700000012 this gives 137******12, the form the tab shows.
        return phone.substring(0, 3) + "******" + phone.substring(9);
    }

    static String newPhone() {
        // The 137 prefix plus a unique suffix keeps numbers distinct across tests, so codes looked
        // up by phone belong to this test.
        return "137" + uniq();
    }

    @Test
    public void accountTabThenChangePasswordLogsOutAndNewPasswordLogsIn() {
        String name = "cp" + uniq();
        GameActivity game = loginAccount(name, "pass1234");
        UserCenterActivity center = openCenter(game);
        assertEquals("账号：" + name, text(find(center, "account_info_tv")));
        // A fresh account has no phone: the bound-number text is hidden and the row offers to bind
        // one.
        assertEquals(View.GONE, find(center, "phone_bound_tv").getVisibility());
        assertEquals("绑定手机", text(find(center, "phone_bound_title_tv")));
        assertEquals("未认证", text(find(center, "id_verified_tv")));

        click(center, "change_pwd_ll");
        // An account login shows the old-password field; the phone-login test checks that it is
        // hidden there.
        assertEquals(View.VISIBLE, sub(center, "old_pwd_ll").getVisibility());
        typeSub(center, "oldpwd_et", "pass1234");
        typeSub(center, "newpwd_et", "word5678");
        typeSub(center, "newpwd_again_et", "word5678");
        click(sub(center, "comfirm_btn"));
        // The password change ends in a logout, and waiting for a logout count of 1 covers the
        // back end's reply.
        waitFor(() -> game.getLogoutCount() == 1);
        assertEquals("word5678", backend.account(name).get("password"));
        // After the logout the center closes, the floating ball is gone and the SDK reports no
        // login. Logging in with the new password brings the ball back.
        assertTrue(center.isFinishing());
        assertNull(ball(game));
        assertFalse(GameSDK.getInstance().isLogin());
        loginScreen(game, "login_switch_account", name, "word5678");
        assertNotNull(ball(game));
    }

    @Test
    public void bindPhoneKeepsStateAndRealNameVerifies() {
        String name = "bp" + uniq(), phone = newPhone();
        GameActivity game = loginAccount(name, "pass1234");
        UserCenterActivity center = openCenter(game);
        click(center, "bind_phone_ll");
        typeSub(center, "phone_et", phone);
        // The code is sent before it is typed, since lastSmsCode reads the code the back end
        // issued for this phone.
        clickToast(sub(center, "get_code_btn"), "验证码已发送");
        typeSub(center, "code_et", backend.lastSmsCode(phone));
        clickToast(sub(center, "bind_phone_btn"), "绑定成功");
        assertEquals(phone, backend.account(name).get("phone"));
        // The bound state is also kept in preferences under is_bind_phone.
        assertTrue(SpHelperUtil.getInstance(app()).get("is_bind_phone", false));
        // back on the tab, which now offers to change the binding
        assertEquals(View.GONE, find(center, "contentFrame").getVisibility());
        assertEquals(masked(phone), text(find(center, "phone_bound_tv")));
        assertEquals("更换绑定手机", text(find(center, "phone_bound_title_tv")));
        // Reopening the row now gives the change page, recognised by its confirm-phone field.
        click(center, "bind_phone_ll");
        assertNotNull(sub(center, "affirm_phone_et"));
        click(sub(center, "close_iv"));

        click(center, "real_name_ll");
        assertEquals(View.VISIBLE, sub(center, "realname_form_ll").getVisibility());
        typeSub(center, "real_name_et", "张三");
        typeSub(center, "idcard_et", ID);
        clickToast(sub(center, "submit_btn"), "实名认证成功");
        assertEquals(ID, backend.account(name).get("id_card"));
        assertEquals(View.VISIBLE, sub(center, "realname_succ_ll").getVisibility());
        // The ID is masked as its first 3 characters, 11 asterisks and its last 4.
        assertEquals("已完成实名认证\n身份证号：110***********1239", text(sub(center, "realname_idcard_tv")));
        click(sub(center, "close_iv"));
        assertEquals("已认证", text(find(center, "id_verified_tv")));
        // Reopening after verification goes straight to the success view and not the form.
        click(center, "real_name_ll");
        assertEquals(View.VISIBLE, sub(center, "realname_succ_ll").getVisibility());
    }

    /** Opens the user center on the sub-page behind the row, then has the system recreate it. */
    static UserCenterActivity recreatedOn(GameActivity game, String row) {
        click(ball(game));
        // The intent started by the ball click is built into a controller, so the activity can
        // later be recreated through it.
        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        click(c.get(), row);
        // recreate destroys and rebuilds the activity. The returned instance is the rebuilt one,
        // and callers type into its sub-page.
        return c.recreate().get();
    }

    @Test
    public void bindPagesRecreatedBySystemStillSendCodes() {
        String phone = newPhone(), bound = newPhone();
        UserCenterActivity center = recreatedOn(loginAccount("rc" + uniq(), "pass1234"), "bind_phone_ll");
        typeSub(center, "phone_et", phone);
        clickToast(sub(center, "get_code_btn"), "验证码已发送");
        // The code exists at the back end only if the rebuilt page still sent the request.
        assertNotNull(backend.lastSmsCode(phone));

        // a bound phone account gets the change page; its code goes to the bound phone
        center = recreatedOn(UserCenterTest.loginPhone(backend, bound), "bind_phone_ll");
        assertNotNull(sub(center, "affirm_phone_et"));
        // The code left by the phone login is passed to smsSent along with the bound number, to
        // compare against what arrives after the click.
        String code = backend.lastSmsCode(bound);
        clickToast(sub(center, "get_code_btn"), "验证码已发送");
        waitFor(smsSent(backend, bound, code));
    }

    @Test
    public void phoneAccountHasNoOldPasswordAndChangesBoundPhone() {
        String phone = newPhone(), next = newPhone();
        GameActivity game = UserCenterTest.loginPhone(backend, phone);
        UserCenterActivity center = openCenter(game);
        assertEquals(masked(phone), text(find(center, "phone_bound_tv")));
        click(center, "change_pwd_ll");
        // A phone-login account has no password to confirm, so the old-password field is hidden.
        assertEquals(View.GONE, sub(center, "old_pwd_ll").getVisibility());
        click(sub(center, "close_iv"));

        click(center, "bind_phone_ll");
        // The change page shows the currently bound number, masked.
        assertEquals(masked(phone), text(sub(center, "bind_phone_tv")));
        String loginCode = backend.lastSmsCode(phone);
        clickToast(sub(center, "get_code_btn"), "验证码已发送");
        waitFor(smsSent(backend, phone, loginCode));
        typeSub(center, "phone_et", next);
        // The confirm field has one extra digit, so the mismatch toast comes first. Then the code
        // 000000 is rejected. The code that works is read for the old phone, because the change
        // code goes to the bound number.
        typeSub(center, "affirm_phone_et", next + "0");
        typeSub(center, "code_et", "000000");
        clickToast(sub(center, "bind_phone_btn"), "两次输入的手机号不一致");
        typeSub(center, "affirm_phone_et", next);
        clickToast(sub(center, "bind_phone_btn"), "验证码错误或已失效");
        typeSub(center, "code_et", backend.lastSmsCode(phone));
        clickToast(sub(center, "bind_phone_btn"), "绑定成功");
        // The account is keyed by the phone it logged in with, and its phone field now holds the
        // new number.
        assertEquals(next, backend.account(phone).get("phone"));
        assertEquals(masked(next), text(find(center, "phone_bound_tv")));
    }

    @Test
    public void switchAccountLogsOutAndReopensLoginOnlyForGameType1() {
        String name = "sw" + uniq();
        GameActivity game = loginAccount(name, "pass1234");
        // The session id is saved now, so the test can later check that the back end ended it.
        String session = SpHelperUtil.getInstance(app()).get("session_id", "");
        UserCenterActivity center = openCenter(game);
        click(center, "switch_account_tv");
        // The positive button cancels and no logout follows; the negative button below confirms.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, game.getLogoutCount());
        click(center, "switch_account_tv");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, game.getLogoutCount());
        assertNull(game.getToken());
        assertTrue(center.isFinishing());
        assertNull(ball(game));
        // Logout ends the server session asynchronously, so the test waits until the session no
        // longer maps to a user.
        waitFor(() -> backend.sessionUser(session) == null);

        // the login screen is back; with another GAME_TYPE it stays closed
        loginScreen(game, "login_switch_account", name, "pass1234");
        // GAME_TYPE 2 in the SDK params makes switching log out without starting the login screen.
        GameSDK.getInstance().getSDKParams().put("GAME_TYPE", "2");
        center = openCenter(game);
        click(center, "switch_account_tv");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, game.getLogoutCount());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void formsCheckEmptyInconsistentAndWrongInput() {
        String name = "fc" + uniq(), phone = newPhone();
        GameActivity game = loginAccount(name, "pass1234");
        UserCenterActivity center = openCenter(game);

        click(center, "change_pwd_ll");
        // The checks fire in order as one more field is filled each step: empty old password,
        // empty new password, mismatched new passwords, then the back end's wrong-password reply.
        clickToast(sub(center, "comfirm_btn"), "旧密码不能为空");
        typeSub(center, "oldpwd_et", "wrong999");
        typeSub(center, "newpwd_et", "word5678");
        clickToast(sub(center, "comfirm_btn"), "新密码不能为空");
        typeSub(center, "newpwd_again_et", "word5679");
        clickToast(sub(center, "comfirm_btn"), "两次输入的密码不一致");
        typeSub(center, "newpwd_again_et", "word5678");
        clickToast(sub(center, "comfirm_btn"), "原密码错误");
        // The rejected change leaves the stored password as it was.
        assertEquals("pass1234", backend.account(name).get("password"));
        // next_time_tv closes the sub-page without submitting.
        click(sub(center, "next_time_tv"));

        click(center, "bind_phone_ll");
        // Both buttons check the phone field first.
        clickToast(sub(center, "get_code_btn"), "手机号不能为空");
        clickToast(sub(center, "bind_phone_btn"), "手机号不能为空");
        typeSub(center, "phone_et", phone);
        clickToast(sub(center, "bind_phone_btn"), "请输入验证码");
        clickToast(sub(center, "get_code_btn"), "验证码已发送");
        typeSub(center, "code_et", "000000");
        clickToast(sub(center, "bind_phone_btn"), "验证码错误或已失效");
        // the right code, but for another number than the form's
        typeSub(center, "phone_et", newPhone());
        typeSub(center, "code_et", backend.lastSmsCode(phone));
        // A code is accepted only with the phone it was sent to, so changing the number makes the
        // issued code fail.
        clickToast(sub(center, "bind_phone_btn"), "验证码错误或已失效");
        assertNull(backend.account(name).get("phone"));
        click(sub(center, "next_time_btn"));

        click(center, "real_name_ll");
        clickToast(sub(center, "submit_btn"), "请输入真实姓名");
        typeSub(center, "real_name_et", "张三");
        clickToast(sub(center, "submit_btn"), "请输入18位身份证号码");
        // Changing the last character of the valid ID keeps the length at 18 but fails the number
        // check.
        typeSub(center, "idcard_et", ID.substring(0, 17) + "0");
        clickToast(sub(center, "submit_btn"), "身份证号码无效");
        assertNull(backend.account(name).get("id_card"));
        click(sub(center, "next_time_tv"));

        // every sub-page closed: one back leaves the user center
        assertEquals("未认证", text(find(center, "id_verified_tv")));
        // Closing from the tab finishes the center without logging out.
        click(center, "close_iv");
        assertTrue(center.isFinishing());
        assertEquals(0, game.getLogoutCount());
    }
}
