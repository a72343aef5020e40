/*
 * A ViewPager whose touch handling can be switched off with setIsCanScroll(false), after which it
 * neither intercepts nor consumes touches; changing pages from code still works.
 */
package com.valvanor.ccplus.widget.asviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager whose swiping can be switched off. */
public class IntroViewPager extends ViewPager {
    private boolean canScroll = true;

    public IntroViewPager(Context context) {
        super(context);
    }

    public IntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets touches reach the page's own children, such as buttons,
        // instead of starting a swipe.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
