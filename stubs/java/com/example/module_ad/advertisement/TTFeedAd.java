package com.example.module_ad.advertisement;

import android.app.Activity;
import android.view.ViewGroup;

/** Stand-in for the Toutiao feed ad; see FeedAd. */
public class TTFeedAd extends FeedAd {

    public TTFeedAd(Activity activity, String key, ViewGroup container) {
        super("toutiao");
    }
}
