package com.tamsiree.rxkit;

import android.content.Context;

/**
 * Stand-in for RxTool of the RxKit library (not served here): the app only sets it up, so there is
 * nothing to keep.
 */
public class RxTool {

    public static void init(Context context) {
    }
}
