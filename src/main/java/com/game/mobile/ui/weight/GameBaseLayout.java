package com.game.mobile.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.mobile.utils.ToolUtil;

/**
 * Vertical layout headed by a title bar. The title comes from android:text in the layout or from
 * setTitle; children from the layout and views added later sit below the bar. Without a title the
 * bar is hidden.
 */
public class GameBaseLayout extends LinearLayout {
    private TextView titleTv;

    public GameBaseLayout(Context context) {
        this(context, null);
    }

    public GameBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setSingleLine(true);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = ToolUtil.dp2px(context, 48);
        titleTv.setPadding(padding, 0, padding, 0);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleTv.setText(a.getText(0));
            a.recycle();
        }
        titleTv.setVisibility(TextUtils.isEmpty(titleTv.getText()) ? GONE : VISIBLE);
        addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, ToolUtil.dp2px(context, 44)));
    }

    public void setTitle(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }
}
