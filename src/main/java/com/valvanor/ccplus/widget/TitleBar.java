/*
 * A title bar built from the widget_title_bar layout, which is inflated into this RelativeLayout.
 * The title comes from the android:text XML attribute, and callers reach the left, title and right
 * TextViews through the getters to set text or click handlers.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/** Title bar: left and right actions, a centred title (android:text), an optional bottom line. */
public class TitleBar extends RelativeLayout {
    private TextView leftTv, titleTv, rightTv;
    private View bottomLine;

    /**
     * This is the only constructor, so the bar is created by layout inflation or with an explicit
     * AttributeSet.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this);
        leftTv = (TextView) findViewById(R.id.title_bar_left);
        titleTv = (TextView) findViewById(R.id.title_bar_title);
        rightTv = (TextView) findViewById(R.id.title_bar_right);
        bottomLine = findViewById(R.id.title_bar_line);
        // A one-item attribute array, so index 0 is android:text. When the attribute is absent,
        // getText returns null and the title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleTv.setText(a.getText(0));
        // TypedArray instances are pooled and must be recycled after use.
        a.recycle();
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void showBottomLine(boolean show) {
        // GONE rather than INVISIBLE, so a hidden line takes no space.
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }
}
