package com.example.module_ad.advertisement;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Toutiao ad SDK's set-up (an ad service, not rebuilt here): it only logs.
 */
public class TTAdManagerHolder {

    public static void init(Context context) {
        Log.i(FeedAd.TAG, "ad sdk init");
    }
}
