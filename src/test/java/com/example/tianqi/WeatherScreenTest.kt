/*
 * Robolectric tests of the weather screen against a local WeatherServer shared by the whole class.
 * They cover the fields filled from an answer, pull-to-refresh and a city change, offline use of
 * the cache, the error for a place the service lacks, the spoken report, the detail screens and
 * the feed ad switch. waitUntil drives the main looper until the loads have shown.
 */
package com.example.tianqi

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chengxing.tianqi.R
import com.example.module_base.BaseConstant
import com.example.stubs.WeatherServer
import com.example.tianqi.api.QQWeatherViewModel
import com.example.tianqi.model.bean.LocationBean
import com.example.tianqi.ui.activity.*
import com.example.tianqi.ui.fragment.WeatherFragment2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Idles the main looper until the condition holds, for five seconds at most. */
fun waitUntil(condition: () -> Boolean) {
    // Uses five seconds of wall time, idling the looper between checks so posted results reach the
    // views.
    val end = System.currentTimeMillis() + 5000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep gives background work time to finish between idles.
        Thread.sleep(20)
    }
    // Checked once more at the end, so a condition met right at the limit still passes.
    assertTrue("timed out", condition())
}

@RunWith(RobolectricTestRunner::class)
class WeatherScreenTest {
    companion object {
        private lateinit var server: HttpServer

        @BeforeClass @JvmStatic
        fun startService() {
            // One server for the whole class, with the base URL set before any screen is built.
            server = WeatherServer.start()
            QQWeatherViewModel.baseUrl = WeatherServer.baseUrl(server)
        }

        @AfterClass @JvmStatic
        fun stopService() = server.stop(0)
    }

    private val beijing = LocationBean("北京", "未知", "0", "0", "北京")
    private lateinit var fragment: WeatherFragment2

    /**
     * Reads from the fragment's view, so the fragment must already be created.
     */
    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /** The main screen for that city; waits for the load unless told not to. */
    private fun open(city: LocationBean = beijing, wait: Boolean = true): MainActivity {
        // The list is rebuilt with only this city, so it is the first entry MainActivity shows.
        WeatherCityHistory.cleanAll()
        WeatherCityHistory.addItem(city)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity adds exactly one fragment, so index 0 is the weather fragment.
        fragment = activity.supportFragmentManager.fragments[0] as WeatherFragment2
        if (wait) waitUntil { text(R.id.wea).isNotEmpty() }
        return activity
    }

    private fun offline(block: () -> Unit) {
        // Clearing the active network makes CommonUtil.isNetworkAvailable false. The earlier info
        // is put back even if the block fails.
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        try {
            block()
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network)
        }
    }

    /**
     * Child 2 of the fragment root is the error text that BaseFragment adds after the content and
     * the spinner.
     */
    private fun errorShown() = (fragment.requireView() as ViewGroup).getChildAt(2).visibility == View.VISIBLE

    @Test
    fun showsEveryPartOfTheAnswer() {
        open()
        // Each view id is paired with the text it must show for the server's Beijing answer.
        mapOf(R.id.wea to "晴", R.id.high_low to "-3°/8°", R.id.tv_humAndult to "湿度  20%  紫外线指数  弱",
            R.id.today_tem to "-4°/5°", R.id.tomorrow_wea to "阴", R.id.tv_speed to "3级/西北风\n风力风向",
            R.id.tv_pa to "1025\n气压", R.id.tv_comfort to "较冷\n舒适度", R.id.life_values3 to "适宜")
            .forEach { (id, shown) -> assertEquals(shown, text(id)) }
        assertEquals(R.drawable.ic_day_02, shadowOf(fragment.requireView().findViewById<ImageView>(R.id.tomorrow_icon).drawable).createdFromResId)
        // Six hourly slots feed the chart, and five days fill the list after today is skipped.
        assertEquals(6, fragment.viewModel.adapterData.forecast_1h!!.size)
        assertEquals(5, fragment.requireView().findViewById<RecyclerView>(R.id.five_container).adapter!!.itemCount)
        assertEquals(false, errorShown())
    }

    @Test
    fun refreshAndLocationReload() {
        open()
        // Blanking the field shows that the refresh fills it again.
        fragment.requireView().findViewById<TextView>(R.id.wea).text = ""
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.SmartRefreshLayout).autoRefresh()
        waitUntil { text(R.id.wea) == "晴" }
        val viewModel = fragment.viewModel
        // An equal location keeps the same view model rather than building a new one.
        fragment.updateArguments(beijing.copy())
        assertSame(viewModel, fragment.viewModel)
        // A new location replaces slot 0, and the main screen shows it.
        WeatherCityHistory.addItem(LocationBean("上海", "未知", "0", "0", "上海"), true)
        waitUntil { text(R.id.wea) == "小雨" }
    }

    @Test
    fun offlineShowsTheCacheAndAToast() {
        open()
        offline {
            // Offline, the answer saved for the same city is shown together with the no-network
            // toast.
            open(wait = false)
            assertEquals("晴", text(R.id.wea))
            assertEquals("无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
            // A city with nothing saved stays blank, and the toast still appears.
            open(LocationBean("深圳", "未知", "0", "0", "广东"), false)
            assertEquals("", text(R.id.wea))
            assertEquals("无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun placeTheServiceLacksShowsTheError() {
        // Online but unknown to the server: the error overlay appears and no answer is kept.
        open(LocationBean("深圳", "未知", "0", "0", "广东"), false)
        waitUntil { errorShown() }
        assertNull(fragment.viewModel.oriData)
    }

    @Test
    fun reportSpeaksTheWeatherWhileTheIconAnimates() {
        open()
        val report = fragment.requireView().findViewById<ImageView>(R.id.iv_report)
        val animation = report.drawable as AnimationDrawable
        report.performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The test engine needs init reported by hand, after which the held report is spoken.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("北京,今天天气晴,气温-3到8摄氏度", tts.lastSpokenText)
        // Running posted tasks one at a time shows the animation running while speech is under
        // way.
        shadowOf(Looper.getMainLooper()).runOneTask()
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(animation.isRunning)
        // After all tasks have run, onStop has stopped the animation and reset it to its first
        // frame.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, animation.isRunning)
        assertSame(animation.getFrame(0), animation.current)
        tts.clearLastSpokenText()
        // Offline, the click speaks nothing.
        offline { report.performClick() }
        assertNull(tts.lastSpokenText)
    }

    @Test
    fun airAndDetailButtonsOpenTheirScreens() {
        val activity = open()
        // The air button opens AirActivity with the city, the air detail and the day list.
        fragment.requireView().findViewById<View>(R.id.air_bt).performClick()
        val air = Robolectric.buildActivity(AirActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val airText = air.findViewById<TextView>(R.id.content).text
        assertTrue(airText.startsWith("北京\n空气质量 AQI 62 良"))
        assertTrue(airText.contains("2026-12-16  阴/多云  -2°/6°"))
        // The weather block opens the sunrise and sunset screen.
        fragment.requireView().findViewById<View>(R.id.wea_include).performClick()
        val rise = Robolectric.buildActivity(AirDescribeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(rise.findViewById<TextView>(R.id.content).text.contains("20261215  日出 07:28  日落 16:51"))
    }

    @Test
    fun feedAdTriesEachNetworkOnceAndOnlyWhenSwitchedOn() {
        val sp = BaseConstant.application.getSharedPreferences("ad_sp", Context.MODE_PRIVATE)
        // Keys for both ad networks and the native-screen switch on at 50 percent are written
        // before the screen loads.
        sp.edit().putString("ad_key", "{\"kTouTiaoSeniorKey\":\"t\",\"kGDTMobSDKAppKey\":\"a\",\"kGDTMobSDKNativeKey\":\"n\"}")
            .putString("ad_state", "{\"home_page\":{\"native_screen\":{\"isStatus\":true,\"ad_percent\":50}}}").commit()
        open()
        shadowOf(Looper.getMainLooper()).idle()
        val tries = ShadowLog.getLogsForTag("FeedAd").map { it.msg }
        // Three FeedAd log lines, naming exactly the two networks.
        assertEquals(3, tries.size)
        assertEquals(setOf("toutiao", "tengxun"), tries.toSet())
        ShadowLog.clear()
        // With the switch off, opening the screen logs no try.
        sp.edit().putString("ad_state", "{\"home_page\":{\"native_screen\":{\"isStatus\":false,\"ad_percent\":50}}}").commit()
        open()
        // Cleared so that later tests start without ad settings.
        sp.edit().clear().commit()
        assertEquals(0, ShadowLog.getLogsForTag("FeedAd").size)
    }
}
