/*
 * Exercises the forgotten-password dialog that LoginActivity opens from account mode. Step 1
 * checks the account name and a captcha. Step 2 shows the masked bound phone and sends an SMS
 * code. Step 3 takes that code and the new password twice. openForget first creates an account
 * with a bound phone through HttpUtils and ReqMsgUtil, then opens the dialog and waits for its
 * captcha image. toStep3 passes steps 1 and 2 by waiting for the ViewPager index to move from 1 to
 * 2. The view helpers search the dialog's child fragments for a step's fragment. Captcha and SMS
 * codes are read from the back end to type the right answers or build wrong ones.
 */
package com.game.mobile.ui.activity.forgetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.ReqMsgUtil;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.ResUtil;
import com.game.test.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Forgotten password in three steps, from login mode 2. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends SdkTestSupport {
    private GameActivity game;
    private LoginActivity login;
    /**
     * Set by openForget. pager(), view() and text() all dereference it, so openForget must run
     * first in each test.
     */
    private ForgetFragment dialog;

    @Test
    public void resetThroughThreeStepsThenLogInWithNewPassword() {
        String phone = "13800138051";
        openForget("forgeta", phone);
        // While the dialog is open the login form's content is hidden. It comes back after the
        // success screen's back button.
        assertEquals(View.GONE, login.findViewById(id("content_rl")).getVisibility());
        toStep3("forgeta", phone);
        assertTrue(text(ForgetStep2Fragment.class, "tip1_tv").endsWith("800018088"));
        assertTrue(text(ForgetStep3Fragment.class, "send_code_tip_tv").contains("138******51"));
        // Once the code has been sent, the resend button starts disabled.
        assertFalse(view(ForgetStep3Fragment.class, "get_code_btn").isEnabled());
        // The step-3 label takes the highlight color, which shows that the progress header reached
        // the last step.
        assertEquals(Color.parseColor("#EC9B50"), ((TextView) dialog.getView().findViewById(id("step3_tv"))).getCurrentTextColor());

        // The SMS code sent during step 2 is read back from the back end, and the same new
        // password is typed twice.
        step3(backend.lastSmsCode(phone), "newpass9", "newpass9");
        waitFor(visible(view(ForgetStep3Fragment.class, "change_succ_ll")));
        assertEquals("newpass9", backend.account("forgeta").get("password"));
        view(ForgetStep3Fragment.class, "succ_back_btn").performClick();
        idle();
        // The back button removes the whole dialog fragment, not just the current page.
        assertFalse(dialog.isAdded());
        assertEquals(View.VISIBLE, login.findViewById(id("content_rl")).getVisibility());

        ((TextView) login.findViewById(id("username_et"))).setText("forgeta");
        ((TextView) login.findViewById(id("password_et"))).setText("newpass9");
        // A token arrives only if the reset really changed the password on the back end.
        login.findViewById(id("login_btn")).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.getToken() != null;
            }
        });
    }

    @Test
    public void wrongCaptchaWrongCodeAndMismatchedPasswordsStop() throws Exception {
        String phone = "13800138052";
        openForget("forgetb", phone);
        String captcha = backend.captchaCode();
        // Picks 1000 unless that is the real captcha, in which case it picks 1001, so the typed
        // value always differs from the real code.
        step1("forgetb", captcha.equals("1000") ? "1001" : "1000");
        waitForToast("图形验证码错误");
        // Still on page 0: a refused step 1 does not advance the pager.
        assertEquals(0, pager().getCurrentItem());

        // "next code" loads a new captcha into the same session
        ImageView codeIv = (ImageView) view(ForgetStep1Fragment.class, "code_iv");
        // Clearing the image lets waitForCaptcha detect the newly loaded captcha instead of
        // returning on the old drawable.
        codeIv.setImageDrawable(null);
        view(ForgetStep1Fragment.class, "next_code_tv").performClick();
        waitForCaptcha();
        toStep3("forgetb", phone);

        String code = backend.lastSmsCode(phone);
        step3(code, "newpass1", "newpass2");
        waitForToast("两次输入的密码不一致");
        // A wrong code is built the same way as the wrong captcha, with 000000 unless that is the
        // real one. The passwords match this time, so the code is the only fault.
        step3(code.equals("000000") ? "000001" : "000000", "newpass1", "newpass1");
        waitForToast("验证码错误或已失效");
        assertFalse(visible(view(ForgetStep3Fragment.class, "change_succ_ll")).call());
        assertEquals(2, pager().getCurrentItem());
        // Neither refused attempt touched the password that openForget set.
        assertEquals("oldpass1", backend.account("forgetb").get("password"));
    }

    // An account with a password and a bound phone, set up through the app's HTTP layer.
    private void openForget(String name, String phone) {
        game = bootGame();
        // Order matters: login opens the session that binding needs. bindPhone is called first
        // without a code and then with the code the back end recorded for this phone.
        call(ReqMsgUtil.getInstance().register(name, "oldpass1"));
        call(ReqMsgUtil.getInstance().login(name, "oldpass1"));
        call(ReqMsgUtil.getInstance().bindPhone(phone, "1", ""));
        call(ReqMsgUtil.getInstance().bindPhone(phone, "2", backend.lastSmsCode(phone)));
        assertEquals(phone, backend.account(name).get("phone"));

        game.getLeTengUser().login();
        login = nextActivity(LoginActivity.class);
        login.findViewById(id("login_switch_account")).performClick();
        // idle lets the fragment transaction started by the forget link commit before the fragment
        // manager is searched.
        login.findViewById(id("forget_tv")).performClick();
        idle();
        // Keeps the last ForgetFragment found. If none was added, dialog stays null and the next
        // line fails.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForgetFragment) dialog = (ForgetFragment) f;
        }
        assertTrue(dialog.getDialog().isShowing());
        // The captcha loads asynchronously, and step 1 can only be answered once the image and its
        // code exist.
        waitForCaptcha();
    }

    private void toStep3(String name, String phone) {
        step1(name, backend.captchaCode());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager().getCurrentItem() == 1;
            }
        });
        // Rebuilds the mask from the 138 prefix and the last two digits, which are substring(9) of
        // an 11-digit number. For example, 13800138051 gives 138******51.
        assertTrue(text(ForgetStep2Fragment.class, "get_code_tv").endsWith("138******" + phone.substring(9)));
        // Tapping the send-code text requests the SMS, and the pager then moves to step 3.
        view(ForgetStep2Fragment.class, "get_code_tv").performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager().getCurrentItem() == 2;
            }
        });
    }

    private void step1(String name, String captcha) {
        ((TextView) view(ForgetStep1Fragment.class, "username_et")).setText(name);
        ((TextView) view(ForgetStep1Fragment.class, "code_et")).setText(captcha);
        view(ForgetStep1Fragment.class, "comfirm_btn").performClick();
    }

    private void step3(String code, String pwd, String again) {
        ((TextView) view(ForgetStep3Fragment.class, "code_et")).setText(code);
        ((TextView) view(ForgetStep3Fragment.class, "newpwd_et")).setText(pwd);
        ((TextView) view(ForgetStep3Fragment.class, "newpwd_again_et")).setText(again);
        view(ForgetStep3Fragment.class, "comfirm_btn").performClick();
    }

    private void waitForCaptcha() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) view(ForgetStep1Fragment.class, "code_iv")).getDrawable() != null;
            }
        });
    }

    private static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returns a condition rather than a result, so it can be polled by waitFor or evaluated once
     * with call().
     */
    private static Callable<Boolean> visible(final View v) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        };
    }

    private android.support.v4.view.ViewPager pager() {
        return dialog.getView().findViewById(id("viewpager"));
    }

    /**
     * Finds the step's fragment among the dialog's child fragments and looks up the view inside
     * it. A step that has not been created yet fails the test with its class name.
     */
    private View view(Class<?> step, String name) {
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (step.isInstance(f)) return f.getView().findViewById(id(name));
        }
        throw new AssertionError(step.getSimpleName() + " not shown");
    }

    private String text(Class<?> step, String name) {
        return ((TextView) view(step, name)).getText().toString();
    }

    private static int id(String name) {
        return ResUtil.getId(app(), name);
    }

    /**
     * Posts a raw request body to the base URL and polls until the callback reports success.
     * onFailed raises an AssertionError so that a failed setup request does not go unnoticed.
     */
    private static void call(String json) {
        // A one-element array lets the anonymous callback set the flag that the wait reads.
        final boolean[] done = new boolean[1];
        HttpUtils.getInstance().post(URLConstant.BASE_URL, json, new IHttpCallBack() {
            public <T> void onSuccess(String uri, T body) {
                done[0] = true;
            }

            public <T> void onFailed(String uri, T body) {
                throw new AssertionError(uri + ": " + body);
            }
        }, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0];
            }
        });
    }
}
