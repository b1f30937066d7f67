/*
 * Opens the login screen. start launches the activity, onCreate wires a new LoginFragment to a
 * LoginPresenter and places it in login_container_fl, and finish drops the exit animation.
 */
package com.game.mobile.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.mobile.ui.activity.BaseActvity;
import com.game.mobile.utils.ResUtil;

/**
 * Hosts LoginFragment; LoginPresenter drives the screen.
 */
public class LoginActivity extends BaseActvity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "tr_activity_login"));
        // Always a fresh fragment, so a restored one never runs without its presenter.
        LoginFragment fragment = LoginFragment.newInstance();
        new LoginPresenter(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(ResUtil.getId(this, "login_container_fl"), fragment)
                .commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs right after super.finish, so the screen closes without a transition animation.
        overridePendingTransition(0, 0);
    }
}
