/*
 * Navigation helpers. Each method builds an Intent for one screen, and most send it through start,
 * which adds the new-task flag when the context is not an Activity. toScan and toAddTopic go
 * through MainActivity.getInstance() and do nothing when it returns null.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.account.ForgetPasswordActivity;
import com.valvanor.ccplus.ui.activitx.AddActivityActivity;
import com.valvanor.ccplus.ui.activitx.AddTopicActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;

public class ToActivity {
    public static void start(Context ctx, Intent intent) {
        // Android refuses startActivity from a non-Activity context, such as the application,
        // unless the intent asks for a new task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** The login form is on MainActivity's mine tab. */
    public static void toLogin(Context ctx) {
        MainActivity main = MainActivity.getInstance();
        // Without a live MainActivity the tab is not switched, but MainActivity is still opened
        // below.
        if (main != null) {
            main.switchTab(main.mineTab, true);
        }
        toMain(ctx);
    }

    public static void toMain(Context ctx) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity: screens above it are finished
        // and the intent is delivered to it instead of creating another instance.
        start(ctx, new Intent(ctx, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void toWebView(Context ctx, String title, String url) {
        start(ctx, new Intent(ctx, WebActivity.class).putExtra("url_title", title).putExtra("url_url", url));
    }

    public static void toScan() {
        MainActivity main = MainActivity.getInstance();
        if (main != null) {
            // The result comes back under request code 182 to MainActivity's onActivityResult, not
            // to the caller.
            main.startActivityForResult(new Intent(main, CaptureActivity.class), 182);
        }
    }

    public static void toAddFriend(Context ctx, String id, boolean flag) {
        PersonalInfoActivity.start(ctx, id);
    }

    public static void toAddActivity(Activity activity) {
        // The label string travels under the serializable_name key, as it does in toAddTopic and
        // toForgetPassword.
        activity.startActivity(new Intent(activity, AddActivityActivity.class).putExtra("serializable_name", "发起活动"));
    }

    public static void toAddTopic() {
        MainActivity main = MainActivity.getInstance();
        if (main != null) {
            main.startActivity(new Intent(main, AddTopicActivity.class).putExtra("serializable_name", "发布话题"));
        }
    }

    public static void toForgetPassword(Context ctx) {
        start(ctx, new Intent(ctx, ForgetPasswordActivity.class).putExtra("serializable_name", "忘记密码"));
    }
}
