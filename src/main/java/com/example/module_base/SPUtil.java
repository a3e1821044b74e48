/*
 * Wraps the private preferences file "sp_util" behind a static instance. init must run first,
 * because getInstance returns null until it does. Reads default to false, and writes go through
 * apply.
 */
package com.example.module_base;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static SPUtil sInstance;
    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        mSp = context.getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance, but the new one opens the same file.
        sInstance = new SPUtil(context);
    }

    public static SPUtil getInstance() {
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public void removeAll() {
        // Clears every key in the file, not only the ones written through putBoolean.
        mSp.edit().clear().apply();
    }
}
