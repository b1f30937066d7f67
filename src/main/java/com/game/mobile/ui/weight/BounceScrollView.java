/*
 * Lets a horizontal drag that continues past either end shift the first child by half the finger's
 * movement. On release, the child is laid out back in its resting place and an animation slides it
 * there. mNormal holds that resting rectangle while the child is displaced, and it is empty
 * otherwise.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view whose content follows a drag past either end by half the distance and
 * springs back on release.
 */
public class BounceScrollView extends HorizontalScrollView {
    private static final int BOUNCE_DURATION = 200;

    private View mInner;
    private float mLastX;
    private final Rect mNormal = new Rect();

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The child is found only after inflation, so a view built in code keeps mInner null
            // and behaves as a plain HorizontalScrollView.
            mInner = getChildAt(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tab may take the down event, so the start point is taken here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // dispatchTouchEvent sees the down event even when a child consumes it, so mLastX is
            // always set before the first move.
            mLastX = ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mInner == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                // deltaX is positive when the finger moves left.
                int deltaX = (int) (mLastX - x);
                mLastX = x;
                if (isAtEdge()) {
                    // The resting position is recorded once, on the first move at an edge of each
                    // drag.
                    if (mNormal.isEmpty()) {
                        mNormal.set(mInner.getLeft(), mInner.getTop(), mInner.getRight(), mInner.getBottom());
                    }
                    // Only half the movement is applied. For example, a finger moving 40px right
                    // at the left edge gives deltaX = -40, and the child shifts 20px right.
                    mInner.layout(mInner.getLeft() - deltaX / 2, mInner.getTop(),
                            mInner.getRight() - deltaX / 2, mInner.getBottom());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mNormal.isEmpty()) {
                    // The animation starts at the current displacement and ends at 0, while the
                    // layout snaps straight back, so the child appears to slide home.
                    TranslateAnimation back = new TranslateAnimation(mInner.getLeft() - mNormal.left, 0, 0, 0);
                    back.setDuration(BOUNCE_DURATION);
                    mInner.startAnimation(back);
                    mInner.layout(mNormal.left, mNormal.top, mNormal.right, mNormal.bottom);
                    // Clearing mNormal makes the next drag record a fresh resting position.
                    mNormal.setEmpty();
                }
                break;
        }
        // The base class still handles every event, so normal scrolling goes on alongside the
        // bounce.
        return super.onTouchEvent(ev);
    }

    private boolean isAtEdge() {
        int offset = mInner.getMeasuredWidth() - getWidth();
        int scrollX = getScrollX();
        // offset is the widest scroll. When the child is narrower than the view, offset is 0 or
        // less, so every position counts as an edge.
        return scrollX == 0 || scrollX >= offset;
    }
}
