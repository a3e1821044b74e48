package com.example.module_ad.advertisement;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the Tencent feed ad; see FeedAd. */
public class TXFeedAd extends FeedAd {

    public TXFeedAd(Activity activity, String appKey, String nativeKey, ViewGroup container) {
        super("tengxun");
    }
}
