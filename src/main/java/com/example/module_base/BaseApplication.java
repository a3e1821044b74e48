/*
 * Keeps a static reference to the running application object, set in attachBaseContext so that it
 * is already available before onCreate and to code that holds no Context.
 */
package com.example.module_base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    public static BaseApplication application;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static BaseApplication getApplication() {
        return application;
    }

}
