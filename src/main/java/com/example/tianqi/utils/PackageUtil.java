/*
 * Reads one string from the application's manifest meta-data. A missing bundle, a missing key or
 * an unknown package name gives null.
 */
package com.example.tianqi.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtil {

    /** The string meta-data of the application under that name, or null. */
    public static String getAppMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString also returns null when the value under the key is not a string.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
