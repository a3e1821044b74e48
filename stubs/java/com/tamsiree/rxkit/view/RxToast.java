package com.tamsiree.rxkit.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for RxToast of the RxKit library (not served here): a plain toast of the message.
 */
public class RxToast {

    public static Toast error(Context context, String message) {
        // Unlike RxKit's error toast, this one has no error icon or red styling; it is not shown
        // until the caller shows it.
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
