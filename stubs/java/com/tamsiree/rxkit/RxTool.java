package com.tamsiree.rxkit;

import android.content.Context;

/**
 * Stand-in for RxTool of the RxKit library (not served here): keeps the application context.
 */
public class RxTool {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
