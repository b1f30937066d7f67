package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

/**
 * Base of the SDK's popups. A subclass supplies the content view, an optional view that plays the
 * show animation and an optional view that dismisses the popup when clicked.
 */
public abstract class BasePopupWindow {
    protected CommonBasePopupWindow mPopupWindow;
    private final Activity mContext;
    private final View mPopupView;
    private View mAnimaView;
    private Animation mShowAnimation;

    public BasePopupWindow(Activity context, int width, int height) {
        this.mContext = context;
        mPopupView = onCreatePopupView();
        mPopupView.setFocusableInTouchMode(true);
        mPopupWindow = new CommonBasePopupWindow(mPopupView, width, height);
        // focusable so that inputs get the keyboard; a background makes back and outside touches work
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAnimaView = initAnimaView();
        mShowAnimation = initShowAnimation();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    public Activity getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    /**
     * false: the back key and outside touches no longer close the popup.
     */
    public void setBackPressEnable(boolean backPressEnable) {
        mPopupWindow.setBackPressEnable(backPressEnable);
    }

    /**
     * Shows the popup centred over the activity's window.
     */
    public void showPopupWindow() {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        startShowAnimation();
    }

    private void startShowAnimation() {
        if (mAnimaView != null && mShowAnimation != null) {
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    /**
     * Closes the popup unless it is intercepting.
     */
    public void dismiss() {
        if (!mPopupWindow.isIntercept()) {
            mPopupWindow.dismissDirectly();
        }
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }
}
