/*
 * Small view helpers: dimming a window behind popups, reading the system status bar height, and
 * setting left or right compound drawables on a TextView.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

public class UIUtil {
    /** Dims the activity's window behind a popup (alpha 0.5), or restores it. */
    public static void dimBackground(Activity activity, boolean dim) {
        if (activity == null) return;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha applies to the whole activity window; passing false sets it back to fully opaque.
        lp.alpha = dim ? 0.5f : 1f;
        activity.getWindow().setAttributes(lp);
    }

    public static int getStatusBarHeight(Context ctx) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The dimension is looked up by name in the android package. When it is not found the id
        // is 0 and the reported height is 0.
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    /** resId 0 clears the drawables. */
    public static void setDrawableLeft(Context ctx, TextView tv, int resId) {
        tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /** Gender icon right of the name. */
    public static void setGenderIcon(Context ctx, TextView tv, int resId) {
        if (ctx == null || tv == null) return;
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        // dp2px turns 4 dp into pixels for the current screen density.
        tv.setCompoundDrawablePadding(SizeUtil.dp2px(ctx, 4));
    }
}
