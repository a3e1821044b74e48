package com.example.module_ad.advertisement;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for an ad network's feed ad (an ad service, not rebuilt here). There is no ad to fill,
 * so each showAd() logs the request and reports a show error to the listener, posted to the main
 * thread so that a listener set after showAd() hears it.
 */
public class FeedAd {
    static final String TAG = "FeedAd";
    private final String mNetwork;
    private Runnable mOnShowError;

    FeedAd(String network) {
        mNetwork = network;
    }

    public void showAd() {
        Log.i(TAG, mNetwork);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mOnShowError != null) {
                mOnShowError.run();
            }
        });
    }

    public void setOnShowError(Runnable onShowError) {
        mOnShowError = onShowError;
    }

    public void releaseAd() {
        mOnShowError = null;
    }
}
