/*
 * Reports whether the device has a connected active network. A null context, a missing service or
 * no active network each give false.
 */
package com.example.module_ad.utils

import android.content.Context
import android.net.ConnectivityManager

object CommonUtil {
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
