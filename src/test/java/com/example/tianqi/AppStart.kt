/*
 * Runs the whole app under Robolectric against a local WeatherServer and prints what appears: the
 * launcher activity, its dialog's texts, then the main screen once the weather has loaded. It is a
 * start-up walk-through. It checks nothing beyond the lookups succeeding and the load finishing
 * within waitUntil's limit.
 */
package com.example.tianqi

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chengxing.tianqi.R
import com.example.stubs.WeatherServer
import com.example.tianqi.api.QQWeatherViewModel
import com.example.tianqi.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The README's start command: the app under Robolectric against the weather stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * Collects visible, non-blank texts depth-first; a hidden group hides all of its children.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val server = WeatherServer.start()
        // Points the weather client at the local server before any screen loads.
        QQWeatherViewModel.baseUrl = WeatherServer.baseUrl(server)
        val app = RuntimeEnvironment.getApplication()
        // The launcher activity comes from the manifest, so the walk starts where a user would.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        println("== ${splash.javaClass.simpleName}, with its dialog over it:")
        texts(ShadowDialog.getLatestDialog().window!!.decorView).forEach(::println)
        println("== accepted")
        // Accepting the dialog starts the next activity, and idling the looper lets that work run.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric does not launch the started Intent itself, so it is built here into
        // MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        waitUntil { main.findViewById<TextView>(R.id.wea)!!.text.isNotEmpty() }
        println("== ${main.javaClass.simpleName}:")
        texts(main.window.decorView).forEach(::println)
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0)
    }
}
