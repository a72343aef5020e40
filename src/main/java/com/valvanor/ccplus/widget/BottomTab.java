/*
 * A bottom navigation tab. Its checked state sets the selected flag, switches the text colour
 * between two resources, and can pop the tab in from 80% to full size over 200 ms.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/** A bottom tab: text with a drawableTop, coloured and selected when checked. */
public class BottomTab extends TextView {
    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unchecked, so the text colour is set before the tab is first shown.
        setChecked(false, false);
    }

    public void setChecked(boolean checked, boolean animated) {
        setSelected(checked);
        setTextColor(getResources().getColor(checked ? R.color.blue_main : R.color.tab_text));
        // Cancelling first means a repeated check restarts from 0.8, and an unchecked tab never
        // keeps a running scale.
        animate().cancel();
        if (checked && animated) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
