/*
 * These calls keep no consent state, unlike AMap's SDK, which must record privacy agreement before
 * a location client can be made.
 */
package com.amap.api.location;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AMap's location SDK (a device service, not served here): it only logs the
 * privacy calls the app makes.
 */
public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        Log.i(TAG, "privacy shown " + isContains + " " + isShow);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        Log.i(TAG, "privacy agreed " + isAgree);
    }
}
