/*
 * Lazily creates one non-cancelable ProgressDialog per instance. Each showLoading call reuses it
 * with a new message, and dismiss hides it.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** One loading dialog per owner. */
public class DialogUtil {
    Context context;
    ProgressDialog dialog;

    public DialogUtil(Context context) {
        this.context = context;
    }

    public void showLoading(int resId) {
        // A missing context, or an Activity that is finishing, shows nothing, since showing a
        // dialog on it would fail.
        if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(context.getString(resId));
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
