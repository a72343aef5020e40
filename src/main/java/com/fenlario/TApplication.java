/*
 * Application subclass that publishes itself and its application context in static fields for code
 * that has no Context, and offers a shared thread pool and a one-time debug logging setup.
 */
package com.fenlario;

import android.content.Context;

import com.valvanor.ccplus.BaseApplication;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class TApplication extends BaseApplication {

    private static TApplication instance;

    public static Context appContext;

    public static int launchFlag;

    public static String memberName;

    /** 后台任务都在这里跑 */
    public Executor executor = Executors.newCachedThreadPool();

    public static TApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so these fields are already filled while it runs.
        instance = this;
        appContext = getApplicationContext();
        super.onCreate();
    }

    public void initSdks() {
        // The count check keeps repeated calls from planting a second tree and logging each line
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }
}
