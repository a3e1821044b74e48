/*
 * Starts an activity by class. Finishing applies only when the context is an Activity; any other
 * context is left as it is.
 */
package com.example.tianqi.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

object ImmersionUtil {
    /** Opens the screen; with finish true the calling activity closes. */
    fun startActivity(context: Context, clazz: Class<*>, finish: Boolean) {
        context.startActivity(Intent(context, clazz))
        if (finish) (context as? Activity)?.finish()
    }
}
