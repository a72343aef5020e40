package com.valvanor.ccplus.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a second click arriving within a short interval of the last one
 * it passed on, on any view that shares it.
 */
public abstract class DebouncingClickListener implements View.OnClickListener {
    static final long INTERVAL = 500;
    private long lastClick = -INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}
