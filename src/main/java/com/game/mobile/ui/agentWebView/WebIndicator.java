/*
 * Draws a thin orange progress bar whose movement comes from animations rather than from the page.
 * show() starts a slow linear crawl to 95. A reported progress of 95 or more runs the finish
 * sequence: a catch-up to 95 if needed, then a fade-out while the bar fills to 100. hide() marks
 * the state FINISH, and only then does the end of the finish sequence hide and reset the bar.
 * mState and mAnimator are shared by every path, and each new animation cancels the running one
 * first.
 */
package com.game.mobile.ui.agentWebView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.game.mobile.utils.ToolUtil;

public class WebIndicator extends ProgressBar implements BaseIndicatorSpec {

    public WebIndicator(Context context) {
        this(context, null);
    }

    public WebIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        // ClipDrawable reveals its color from the left in proportion to the progress level, so the
        // bar fills from left to right.
        ClipDrawable clipDrawable = new ClipDrawable(new ColorDrawable(Color
                .parseColor("#E98D36")), Gravity
                .LEFT, ClipDrawable.HORIZONTAL);
        setProgressDrawable(clipDrawable);
    }

    private Context mContext;


    /**
     * Indicator must be showed persistently by
     * {@link #setVisibility(int)}, so there are just three states needed.
     */

    public static final int UN_START = 0;

    public static final int STARTED = 1;

    public static final int FINISH = 2;

    public static final int MAX_UNIFORM_SPEED_DURATION = 8000;

    public static final int MAX_DECELERATE_SPEED_DURATION = 450;

    public static final int DO_END_ANIMATION_DURATION = 600;

    // Speeds //
    private static int CURRENT_MAX_UNIFORM_SPEED_DURATION =
            MAX_UNIFORM_SPEED_DURATION;

    private static int CURRENT_MAX_DECELERATE_SPEED_DURATION =
            MAX_DECELERATE_SPEED_DURATION;


    /**
     * The current state.
     */
    private int mState = UN_START;
    private Animator mAnimator;

    private AnimatorListenerAdapter mAnimatorListenerAdapter = new
            AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            doEnd();
        }
    };


    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The values come from ValueAnimator.ofInt, so the cast to int holds.
                    // setProgress is skipped when the value has not changed.
                    int tempProgress = (int) animation.getAnimatedValue();
                    if (getProgress() != tempProgress)
                        setProgress(tempProgress);
                }
            };

    /**
     * Called when the finishing animation ends; hides and resets the
     * indicator if it has been marked as finished.
     */
    private void doEnd() {
        // Cancelling a finish set also fires onAnimationEnd. Progress is then below 100, so only
        // mState resets and the bar stays visible. Hiding also requires hide() to have set FINISH.
        if (mState == FINISH && getProgress() == 100) {
            setVisibility(GONE);
            setProgress(0);
            // Restores the alpha the fade left at 0, so the next show() is visible.
            setAlpha(1.0f);
        }
        mState = UN_START;
    }


    /**
     * Make the speed more reasonable
     *
     * @param isFinish The flag for whether or not execute the
     *                 finish-operation or not.
     */
    private void startAnim(boolean isFinish) {
        int endProgress = isFinish ? 100 : 95;
        // Cancelling first keeps two animators from writing progress at once. Cancelling a finish
        // set also runs doEnd.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
        }
        if (!isFinish) {
            ValueAnimator mProgressAnimator = ValueAnimator.ofInt(getProgress(),
                    endProgress);
            mProgressAnimator.setInterpolator(new LinearInterpolator());
            // Example: from 0 the bar crawls to 95 in 8000 ms, about 84 ms per point, and then
            // waits there for the finish call.
            mProgressAnimator.setDuration(CURRENT_MAX_UNIFORM_SPEED_DURATION);
            mProgressAnimator.addUpdateListener(mAnimatorUpdateListener);
            mProgressAnimator.start();
            mAnimator = mProgressAnimator;
        } else {
            ValueAnimator mProgressAnimator = null;
            if (getProgress() < 95) {
                mProgressAnimator = ValueAnimator.ofInt(getProgress(), 95);
                // The catch-up gets shorter the further the bar has already moved. At progress 38,
                // scale = 1 - 38/95 = 0.6, so it lasts 0.6 × 450 = 270 ms.
                float scale = 1 - (getProgress() / 95f);
                mProgressAnimator.setInterpolator(new LinearInterpolator());
                mProgressAnimator.setDuration((long) (CURRENT_MAX_DECELERATE_SPEED_DURATION
                        * scale));
                // This replaces the linear interpolator set above, so the catch-up decelerates.
                mProgressAnimator.setInterpolator(new DecelerateInterpolator());
                mProgressAnimator.addUpdateListener(mAnimatorUpdateListener);
            }
            ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(this,
                    "alpha", 1.0f, 0.0f);
            mAlphaAnimator.setDuration(DO_END_ANIMATION_DURATION);

            ValueAnimator mEndProgressAnimator = ValueAnimator.ofInt(95, 100);
            mEndProgressAnimator.setDuration(DO_END_ANIMATION_DURATION);
            mEndProgressAnimator.addUpdateListener(mAnimatorUpdateListener);

            AnimatorSet mAnimatorSet = new AnimatorSet();
            // The fade and the last five points run together over 600 ms.
            mAnimatorSet.playTogether(mAlphaAnimator, mEndProgressAnimator);

            if (mProgressAnimator != null) {
                AnimatorSet mCurrentAnimatorSet = new AnimatorSet();
                // The listener sits on the outer set, so doEnd runs once after both stages, not
                // after the catch-up alone.
                mCurrentAnimatorSet.play(mAnimatorSet).after(mProgressAnimator);
                mCurrentAnimatorSet.addListener(mAnimatorListenerAdapter);
                mCurrentAnimatorSet.start();
                mAnimator = mCurrentAnimatorSet;
            } else {
                mAnimatorSet.addListener(mAnimatorListenerAdapter);
                mAnimatorSet.start();
                mAnimator = mAnimatorSet;
            }
        }

        // STARTED is also set for the finish sequence, so another report of 95 or more before
        // hide() starts the finish sequence again.
        mState = STARTED;

    }

    public FrameLayout.LayoutParams offerLayoutParams() {
        // Full width and 3 dp tall. The creator sets gravity TOP on these params.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, ToolUtil.dp2px(mContext, 3f));
    }


    /**
     * If a finish set is running, cancelling it runs doEnd, which sets mState back to UN_START.
     */
    @Override
    public void reset() {
        setProgress(0);
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
        }
    }

    @Override
    public void setIndicatorProgress(int progress) {
        // Any progress report makes a hidden bar visible. Values below 95 are otherwise ignored,
        // because the animations drive the bar.
        if (this.getVisibility() == GONE) {
            this.setVisibility(VISIBLE);
        }
        if (progress >= 95 && mState != FINISH) {
            startAnim(true);
        }
    }

    @Override
    public void show() {
        setProgress(0);
        // Progress resets on every call, but the crawl only starts when the bar was hidden. For a
        // bar that is already visible, no new animation starts.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            startAnim(false);
        }

    }

    @Override
    public void hide() {
        // This only marks the state. The bar disappears when a finish sequence ends at 100, and
        // while the state is FINISH further reports of 95 or more do not restart that sequence.
        mState = FINISH;
    }
}
