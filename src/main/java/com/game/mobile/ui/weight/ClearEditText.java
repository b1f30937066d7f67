/*
 * Shows a clear icon as the right compound drawable only while the field is focused and holds
 * text. The icon is added or removed by the focus listener and a TextWatcher. A touch that ends
 * inside the right padding area while the icon is present empties the field and reports where the
 * cursor was.
 */
package com.game.mobile.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right while it has focus and text. Tapping the icon empties
 * the field and tells the OnClearContentLinstener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    public interface OnClearContentLinstener {
        /**
         * @param position cursor position in the text that was cleared
         */
        void clear(int position);
    }

    /**
     * This is the drawable used as the icon. It is kept even while hidden, because hiding removes
     * it from the compound drawables.
     */
    private Drawable mClearDrawable;
    private boolean hasFocus;
    private OnClearContentLinstener clearContentLinstener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // An icon given as drawableRight wins over the default one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        }
        // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
        // no size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The icon starts hidden, even when text is preset.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes made without focus do not show the icon. onFocusChange decides when
                // focus arrives.
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setClearContentLinstener(OnClearContentLinstener clearContentLinstener) {
        this.clearContentLinstener = clearContentLinstener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is present only while the icon shows, so a hidden icon cannot be
        // tapped.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone runs from the start of the total right padding to the start of the
            // plain right padding, which is the icon and its drawable padding. For example, with a
            // width of 400, a total right padding of 60 and a right padding of 10, x must lie
            // between 340 and 390.
            boolean onIcon = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (onIcon) {
                // The position is read before setText(""), which would move the cursor to 0.
                int position = getSelectionStart();
                setText("");
                if (clearContentLinstener != null) {
                    clearContentLinstener.clear(position);
                }
            }
        }
        // The base class still gets the event, so the tap also places focus and the cursor.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // The icon shows on gaining focus only if there is text, and it always hides on losing
        // focus.
        setClearIconVisible(hasFocus && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes. The left, top and bottom drawables are put back as they
        // were.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
