package com.game.mobile.ui.weight.pop;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose dismissal by the back key or an outside touch can be held back. While
 * intercepting, such a dismissal only reports onBack.
 */
public class CommonBasePopupWindow extends PopupWindow {

    public interface InterceptListener {
        void onBack();
    }

    private boolean isIntercept;
    private boolean backPressEnable = true;
    private InterceptListener interceptListener;

    public CommonBasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setIntercept(boolean intercept) {
        this.isIntercept = intercept;
    }

    public boolean isIntercept() {
        return isIntercept;
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    void setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
    }

    /**
     * The window calls this for the back key and for touches outside.
     */
    @Override
    public void dismiss() {
        if (isIntercept) {
            if (interceptListener != null) {
                interceptListener.onBack();
            }
            return;
        }
        if (backPressEnable) {
            super.dismiss();
        }
    }

    /**
     * Dismissal asked for by the popup's own code.
     */
    void dismissDirectly() {
        super.dismiss();
    }
}
