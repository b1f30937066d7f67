/*
 * Blocks all touch paging, so pages change only through code. Optionally it sizes a non-exact
 * height to the tallest page the pager holds.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages only through setCurrentItem, never by swiping. With setMeasure(true) a
 * wrap_content height takes the tallest page.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean isMeasure;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasure(boolean measure) {
        this.isMeasure = measure;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height from the parent is kept as it is. Only AT_MOST or UNSPECIFIED heights
        // are replaced.
        if (isMeasure && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page is measured with no height limit to get its natural height. Only
                // children currently attached count, which are the pages the pager has created.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // The result is passed on as EXACTLY, so the base class uses that height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // It never intercepts, so child views get every touch.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // It consumes nothing, so no swipe ever moves the pager.
        return false;
    }
}
