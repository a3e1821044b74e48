/*
 * Puts an activity into sticky immersive full screen when its window gains focus. The status and
 * navigation bars are hidden while the layout stays stable behind them.
 */
package com.example.module_ad.utils;

import android.app.Activity;
import android.view.View;

public class MyStatusBarUtil {

    /** Hides the status and navigation bars while the window has focus. */
    public static void fullScreenWindow(boolean hasFocus, Activity activity) {
        // Losing focus changes nothing, so the flags set earlier stay in place.
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
