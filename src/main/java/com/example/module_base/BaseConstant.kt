/*
 * Holds app-wide values, each computed once on first access: the install channel and version name
 * read from the package manager, the Application itself, and a Handler bound to the main thread.
 */
package com.example.module_base

import android.app.Application
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

fun app(): Application = BaseApplication.getApplication()

object BaseConstant {

    const val companyName = "Example Co."
    const val email = "contact@mail.example"


    // Reads the integer meta-data entry and turns it into a String.
    val channel by lazy {
        val applicationInfo = application.packageManager
                .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        applicationInfo.metaData.getInt("UMENG_CHANNEL").toString()
    }

    val versionName by lazy {
        val info = application.packageManager
                .getPackageInfo(application.packageName, 0)
        info.versionName
    }

    val application: Application by lazy {
        app()
    }

    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
}
