package com.game.mobile.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToolUtil;

/**
 * Float ball laid over the game activity's window, at its left edge a third of the way down; a tap
 * opens the user center.
 */
public class FloatManager {
    private static final int BALL_SIZE_DP = 48;

    private static FloatManager instance;

    private Activity mActivity;
    private ImageView mFloatView;

    private FloatManager() {
    }

    /**
     * The ball belongs to the given activity, or the SDK's current one when context is not an
     * activity. Moving to another activity takes the ball off the old one.
     */
    public static FloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatManager();
        }
        Activity activity = context instanceof Activity ? (Activity) context : GameSDK.getInstance().getContext();
        if (activity != null && activity != instance.mActivity) {
            instance.hide();
            instance.mActivity = activity;
            instance.mFloatView = null;
        }
        return instance;
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mFloatView == null) {
            mFloatView = createFloatView();
        }
        if (mFloatView.getParent() != null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        int size = ToolUtil.dp2px(mActivity, BALL_SIZE_DP);
        decorView.addView(mFloatView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
        mFloatView.setY(mActivity.getResources().getDisplayMetrics().heightPixels / 3f);
    }

    public void hide() {
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
    }

    private ImageView createFloatView() {
        ImageView view = new ImageView(mActivity);
        view.setImageResource(ResUtil.getDrawableId(mActivity, "tr_ic_float_ball"));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSDKUI.getInstance().account();
            }
        });
        return view;
    }
}
