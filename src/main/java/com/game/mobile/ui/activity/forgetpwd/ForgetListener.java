package com.game.mobile.ui.activity.forgetpwd;

/**
 * Implemented by the dialog hosting the forgot-password steps; the step pages report to it.
 */
public interface ForgetListener {
    /**
     * Shows the step page at the given index (0-2).
     */
    void onStep(int step);

    /**
     * Hands the account name and its bound (masked) phone to steps 2 and 3.
     */
    void jumpStep2(String name, String phone);

    void dismissDialogFragment();
}
