/*
 * Provides a static helper that finds a process name by pid, plus logout cleanup that clears
 * stored preferences and login data, turns off push and cancels this app's notifications.
 */
package com.valvanor.ccplus;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.fenlario.activity.login.LoginHelper;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application  {

    /**
     * Walks the running app processes and returns the name of the one whose pid matches, or null
     * if none does.
     */
    public static String getProcessName(int pid, Context mContext) {

        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        Iterator<RunningAppProcessInfo> i = processList.iterator();
        PackageManager pm = mContext.getPackageManager();
        while (i.hasNext()) {
            RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pid) {
                    // When the process name is not an installed package this lookup throws, and
                    // the catch still returns the name for the matching pid, so a match is
                    // returned either way.
                    ApplicationInfo appInfo = pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA);
                    pm.getApplicationLabel(appInfo);
                    return info.processName;
                }
            } catch (Exception e) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }

        }

        return null;
    }

    public void checkMainProcess() {

        int myPid = android.os.Process.myPid();
        String runningPackageName = getProcessName(myPid, BaseApplication.this);

        if (runningPackageName != null
                && !runningPackageName.equalsIgnoreCase(getPackageName())) {
            return;
        }

    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static String currentProcessName = "";

    public static int startCount = 0;

    public static int runMode = 1;

    /**
     * Clears both preference stores and the saved login info before turning off push and
     * cancelling every notification this app has posted.
     */
    public void logout(Object cpnt) {
        PrefUtil.clearOnLogout();

        LoginHelper.clearLoginInfo(this);
        PrefHelper.clear(this);
        PushManager.getInstance().turnOffPush(this);
        NotificationManager manager = (NotificationManager) CCApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

}
