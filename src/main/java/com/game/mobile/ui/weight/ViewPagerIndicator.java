/*
 * Builds one TextView per title, each a fixed share of the holder's width, and draws a line under
 * the current page in dispatchDraw. setViewPager hooks page events: scrolling moves the line
 * through mTranslationX, and selection recolours the tabs. Tab widths are computed first from
 * whatever width is known, then recomputed in a posted runnable once layout has run. Call
 * setTabItemTitles before setViewPager, because the posted resize covers only the tabs that
 * already exist.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.utils.ToolUtil;

import java.util.List;

/**
 * Row of tab titles for a ViewPager with a line under the current tab. visibleTabCount tabs share
 * the width of the scroll view that holds the row; the line follows page swipes.
 */
public class ViewPagerIndicator extends LinearLayout {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_HIGHLIGHT = Color.parseColor("#E98D36");

    private int mVisibleTabCount = 4;
    /**
     * This is the width of each tab, and also the distance the line moves per page.
     */
    private int mTabWidth;
    /**
     * This is the line's left slot edge in pixels. It includes the fraction of a page swipe in
     * progress.
     */
    private float mTranslationX;
    private final int mLineHeight;
    private final Paint mPaint;
    private ViewPager mViewPager;
    private BounceScrollView mScrollView;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLineHeight = ToolUtil.dp2px(context, 2);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(COLOR_HIGHLIGHT);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setVisibleTabCount(int count) {
        // Zero or negative counts are ignored, which keeps the division in computeTabWidth from
        // hitting zero.
        if (count > 0) {
            mVisibleTabCount = count;
        }
    }

    public void setTabItemTitles(List<String> titles) {
        // Old tabs are always removed. A null list leaves the row empty.
        removeAllViews();
        if (titles == null) {
            return;
        }
        // Before layout this width may come from the screen-width fallback.
        mTabWidth = computeTabWidth();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(COLOR_NORMAL);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        // Tapping a tab only moves the pager. The colour and line then follow from
                        // the page listener.
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tab, new LayoutParams(mTabWidth, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Binds the pager and shows page pos.
     */
    public void setViewPager(ViewPager viewPager, BounceScrollView scrollView, final int pos) {
        this.mViewPager = viewPager;
        this.mScrollView = scrollView;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                highLightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager's listener and the explicit highLightTab call both colour page pos, so the
        // highlight is right even if the pager was already on that page.
        mViewPager.setCurrentItem(pos);
        highLightTab(pos);
        // The holder's width is known only after layout.
        post(new Runnable() {
            @Override
            public void run() {
                // By now the holder has been laid out, so the tabs are resized to its real width.
                mTabWidth = computeTabWidth();
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).getLayoutParams().width = mTabWidth;
                }
                requestLayout();
                // The line is placed on the current page with no swipe offset.
                scroll(mViewPager.getCurrentItem(), 0);
            }
        });
    }

    private int computeTabWidth() {
        // The holder is the given scroll view, or else the parent. If it has no width yet, the
        // screen width is used. For example, 1080 across 4 visible tabs gives 270.
        View holder = mScrollView != null ? mScrollView : (View) getParent();
        int width = holder != null ? holder.getWidth() : 0;
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return width / mVisibleTabCount;
    }

    private void highLightTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_HIGHLIGHT : COLOR_NORMAL);
            }
        }
    }

    private void scroll(int position, float offset) {
        // With a tab width of 270, position 1 and offset 0.5, the slot edge is 405.
        mTranslationX = mTabWidth * (position + offset);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            // The line is half a tab wide and centred in its slot. For example, with a tab width
            // of 270 and an edge of 405, it runs from 472.5 to 607.5.
            float lineWidth = mTabWidth / 2f;
            float left = mTranslationX + (mTabWidth - lineWidth) / 2;
            // The line is drawn after the children, along the bottom mLineHeight pixels.
            canvas.drawRect(left, getHeight() - mLineHeight, left + lineWidth, getHeight(), mPaint);
        }
    }
}
