/*
 * A PopupWindow that animates an optional menu view. On show the menu fades in while sliding up
 * from below; on dismiss it starts the reverse animation and then closes the window. setMenuView
 * must be called before showing for any animation to run.
 */
package com.valvanor.ccplus.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup whose menu view slides in on show and out on dismiss. dismiss() closes the window at
 * once, so isShowing() is false when it returns.
 */
public class SelectTypePopupWindow extends PopupWindow {
    private View menuView;
    /**
     * Duration in milliseconds, used for both directions.
     */
    private long animDuration = 300;

    public SelectTypePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setMenuView(View menuView) {
        this.menuView = menuView;
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    private float offset() {
        // The larger of the menu's height and a third of the screen height, so the slide starts
        // away from the resting place even when the menu has not been laid out yet and reports
        // height 0. For example, a 1920 px screen gives at least 640 px.
        return Math.max(menuView.getHeight(), menuView.getResources().getDisplayMetrics().heightPixels / 3);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first, so the menu is attached before its animation starts.
        super.showAtLocation(parent, gravity, x, y);
        if (menuView != null) {
            // Stops a running exit animation so it cannot fight the entry animation.
            menuView.animate().cancel();
            menuView.setAlpha(0f);
            menuView.setTranslationY(offset());
            menuView.animate().alpha(1f).translationY(0).setDuration(animDuration).start();
        }
    }

    @Override
    public void dismiss() {
        if (menuView != null) {
            menuView.animate().cancel();
            menuView.animate().alpha(0f).translationY(offset()).setDuration(animDuration).start();
        }
        super.dismiss();
    }
}
