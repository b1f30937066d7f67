package com.game.mobile.ui.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line text that scrolls endlessly as a marquee, without needing focus.
 */
public class HorseTaceLampTextView extends TextView {

    public HorseTaceLampTextView(Context context) {
        this(context, null);
    }

    public HorseTaceLampTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // the marquee runs only in a focused or selected view
        return true;
    }
}
