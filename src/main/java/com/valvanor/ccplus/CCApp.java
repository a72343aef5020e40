/*
 * Extends TApplication with startup wiring and device queries. onCreate calls initSdks, which runs
 * the parent's SDK setup, then the debug inspector, map SDK, crash reporting, push, a resume of
 * pending image uploads, and analytics settings. Static helpers report whether a given activity or
 * this app tops the most recent task and read the package's version name and code. Resuming
 * uploads runs only in the main process: pending records load on a background thread and the
 * upload service starts on the callback only if records remain and the network is up.
 */
package com.valvanor.ccplus;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.stetho.Stetho;
import com.igexin.sdk.PushManager;
import com.fenlario.TApplication;
import com.fenlario.model.pic.PublishImageModel;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.publish.PublishImageDB;
import com.valvanor.ccplus.publish.PublishService;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CCApp extends TApplication {

    /**
     * 判断指定的Activity是否位于栈顶
     */
    public static boolean isTopActivity(Context context, String classname) {
        // Only the most recent task is fetched, so the test compares the class name of its top
        // activity; no task means false.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            String cmpNameTemp = runningTaskInfos.get(0).topActivity
                    .getClassName();
            return cmpNameTemp.equals(classname);
        } else {
            return false;
        }
    }

    public static boolean isAppInForeground(Context context) {
        boolean isAppOnForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        if (taskInfoList != null && taskInfoList.size() > 0) {
            // The app counts as foreground when the base activity of the most recent task belongs
            // to this package.
            ComponentName componentInfo = taskInfoList.get(0).baseActivity;
            isAppOnForeground = context.getPackageName().equalsIgnoreCase(componentInfo.getPackageName());
        }
        return isAppOnForeground;
    }

    public static String getVersionName(Context context) {

        PackageManager mPackageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Returned when the package lookup throws; getVersionCode likewise falls back to 0.
        String versionName = "1.0";
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {

        PackageManager mPackageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void resumePendingPublish() {
        String runningPackageName = getProcessName(android.os.Process.myPid(), CCApp.this);

        // The process name equals the package name only in the main process, so other processes
        // and a failed lookup skip resuming uploads.
        if (runningPackageName == null || !runningPackageName.equalsIgnoreCase(getPackageName())) {
            return;
        }
        new AsyncTask<Void, Void, ArrayList<PublishImageModel>>() {
            @Override
            protected ArrayList<PublishImageModel> doInBackground(Void... params) {
                return PublishImageDB.queryAll();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Timber.d("CCApp**尝试启动**PublishService ...");
            }

            @Override
            protected void onPostExecute(ArrayList<PublishImageModel> result) {

                super.onPostExecute(result);
                // The service starts only when the loaded list is non-null and non-empty and the
                // network is available at that moment; otherwise the records stay in
                // PublishImageDB.
                if (result != null && result.size() > 0 && CommonUtils.isNetworkAvailable(getApplicationContext())) {
                    Timber.d("CCApp 开始启动 PublishService ,未完成数:" + result.size());
                    PublishService.start(CCApp.getInstance(), result);
                }
            }
        }.executeOnExecutor(executor);
    }

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("offical");  // App的官方渠道
        // Crash reports are tagged with the channel set above and the version name from
        // getVersionName.
        strategy.setAppVersion(getVersionName(this));
        // 初始化Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false,strategy);
    }

    private void initReserved() {
    }


    @Override
    public void initSdks() {
        super.initSdks();

        // 调试插件
        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                .build());

        SDKInitializer.initialize(getApplicationContext());


        initCrashReport();

        initReserved();

        Timber.i("GetuiSdkDemo", "initializing sdk...");
        // Push starts before resumePendingPublish, which runs its database read on executor rather
        // than on the startup thread.
        PushManager.getInstance().initialize(getApplicationContext());

        // 补发上次没有发完的图片
        resumePendingPublish();

        MobclickAgent.setDebugMode(false);
        // Turns off automatic per-activity duration tracking in the analytics SDK.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
    }
}
