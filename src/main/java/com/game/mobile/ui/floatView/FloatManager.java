package com.game.mobile.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.ui.GameSDKUI;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToolUtil;

/**
 * Float ball laid over the game activity's window. It can be dragged and snaps to the nearer side
 * on release; a tap opens the user center.
 */
public class FloatManager {
    private static final int BALL_SIZE_DP = 48;

    private static FloatManager instance;

    private Activity mActivity;
    private ImageView mFloatView;
    // position kept between show and hide, -1 until first shown
    private float mX = -1, mY = -1;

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
        if (mX < 0) {
            mX = 0;
            mY = mActivity.getResources().getDisplayMetrics().heightPixels / 3f;
        }
        mFloatView.setX(mX);
        mFloatView.setY(mY);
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
        final int touchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downRawX, downRawY, startX, startY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View parent = (View) v.getParent();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        startX = v.getX();
                        startY = v.getY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downRawX;
                        float dy = event.getRawY() - downRawY;
                        if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                        }
                        if (dragging && parent != null) {
                            v.setX(clamp(startX + dx, parent.getWidth() - v.getWidth()));
                            v.setY(clamp(startY + dy, parent.getHeight() - v.getHeight()));
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!dragging) {
                            v.performClick();
                        } else if (parent != null) {
                            // snap to the nearer side
                            boolean toLeft = v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f;
                            mX = toLeft ? 0 : parent.getWidth() - v.getWidth();
                            mY = v.getY();
                            v.animate().x(mX).setDuration(200).start();
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        return true;
                }
                return false;
            }
        });
        return view;
    }

    private static float clamp(float value, float max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
