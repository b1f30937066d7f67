package com.game.mobile.ui.weight;

import android.os.CountDownTimer;
import android.widget.Button;

import com.game.mobile.utils.ResUtil;

/**
 * Sixty-second countdown on a "get code" button: disabled and showing the seconds left, then
 * enabled again with its old text or the given finish text.
 */
public class CountDownTimerButton extends CountDownTimer {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private static final long INTERVAL_MILLIS = 1000;

    private final Button mButton;
    private final String mFinishText;

    public CountDownTimerButton(Button button) {
        this(button, button.getText().toString());
    }

    public CountDownTimerButton(Button button, String finishText) {
        super(COUNT_DOWN_MILLIS, INTERVAL_MILLIS);
        this.mButton = button;
        this.mFinishText = finishText;
        mButton.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText(mButton.getContext().getString(ResUtil.getStringId(mButton.getContext(),
                "tr_str_countdown_seconds"), (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mFinishText);
    }
}
