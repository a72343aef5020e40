/*
 * Converts dp to pixels with rounding: 10 dp at density 1.5 is 15.5, which becomes 15.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;

public class SizeUtil {
    public static int dp2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
