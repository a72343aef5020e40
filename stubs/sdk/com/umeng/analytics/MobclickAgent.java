// Stand-in for the Umeng analytics SDK's MobclickAgent: accepts the calls and records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    public static void onPause(Context c) {
    }

    public static void onResume(Context c) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setScenarioType(Context c, EScenarioType type) {
    }
}
