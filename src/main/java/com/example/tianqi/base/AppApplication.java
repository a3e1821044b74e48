/*
 * Extends the base application to set up utility and preference libraries at startup, wipe stored
 * preferences once for builds above a version threshold, pre-initialise analytics with the channel
 * read from manifest metadata, and publish a static application context and main-thread handler.
 * These statics are set only inside onCreate, so getAppContext and getHandler return null if
 * called before it runs.
 */
package com.example.tianqi.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.example.module_base.BaseApplication;
import com.example.module_base.LifecycleCallbacks;
import com.example.module_base.SPUtil;
import com.example.tianqi.utils.PackageUtil;
import com.tamsiree.rxkit.RxTool;
import com.umeng.commonsdk.UMConfigure;

public class AppApplication extends BaseApplication {

    public static Context sContext;
    public static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        RxTool.init(this);
        SPUtil.init(this);
        try {
            PackageManager packageManager = getPackageManager();
            // Builds with versionCode 10021 or lower skip the wipe entirely, and the saved
            // clean_old flag stops it repeating on later launches.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Clear preferences left by old versions, only once
            if (packInfo.versionCode > 10021 && !SPUtil.getInstance().getBoolean("clean_old")) {
                SPUtil.getInstance().removeAll();
                SPUtil.getInstance().putBoolean("clean_old", true);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", PackageUtil.getAppMetaData(this, "CHANNEL"));
        sContext = getApplicationContext();
        // Created inside onCreate, which runs on the main thread, so this Handler posts to the
        // main looper.
        sHandler = new Handler();
        registerActivityLifecycleCallbacks(LifecycleCallbacks.Companion.getInstance());
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Handler getHandler() {
        return sHandler;
    }
}
