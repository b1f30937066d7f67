/*
 * Keeps the first child of the activity's content view sized to the part of the window the
 * keyboard leaves visible. A global-layout listener measures the visible frame on each layout pass
 * and acts only when its height changes. When the keyboard appears to be up, the child is given a
 * fixed height; otherwise it goes back to MATCH_PARENT.
 */
package com.game.mobile.ui.weight;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window does not shrink for the soft keyboard (adjustResize is ignored, Android
 * issue 5497). This resizes the activity's content view to the visible frame instead.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Only the first child is resized, so a content view with no children gets no listener.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        // Nothing keeps this object except the listener its constructor registers.
        new AndroidBug5497Workaround(content.getChildAt(0));
    }

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        // Global layout fires on every pass, and this check avoids requesting a new layout when
        // nothing changed.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int rootHeight = mChildOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        // More than a quarter of the root hidden counts as the keyboard. For example, with a root
        // of 1920 and a visible height of 1000, 920 is greater than 480, so the height becomes the
        // visible bottom minus the child's top on screen.
        if (rootHeight - usableHeightNow > rootHeight / 4) {
            // keyboard shown: end the content at the top of the keyboard
            int[] location = new int[2];
            mChildOfContent.getLocationOnScreen(location);
            params.height = visible.bottom - location[1];
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
    }
}
