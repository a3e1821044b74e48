/*
 * Holds the air quality screen plus the extra keys and helpers it shares with AirDescribeActivity.
 * startScreen packs the city, the daily forecasts and one Serializable detail into an Intent. Each
 * screen reads its detail back in intView, and showScreen sets the city above that text and the
 * days below it.
 */
package com.example.tianqi.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.chengxing.tianqi.R
import com.example.tianqi.api.WeatherBean2
import com.example.tianqi.base.BaseMainActivity
import java.io.Serializable

class AirActivity : BaseMainActivity() {
    companion object {
        fun start(context: Context, city: String, days: List<WeatherBean2.Data.Forecast24hBean>, air: WeatherBean2.Data.Air) =
            startScreen(context, AirActivity::class.java, city, days, air)
    }

    override fun getLayoutId() = R.layout.activity_text

    override fun intView() {
        // The cast holds only when the screen was started through start, which puts an Air under
        // DETAIL_KEY.
        val air = intent.getSerializableExtra(DETAIL_KEY) as WeatherBean2.Data.Air
        showScreen("空气质量 AQI ${air.aqi} ${air.aqi_name}\nPM2.5 ${air.pm25}  PM10 ${air.pm10}\n" +
                "NO2 ${air.no2}  SO2 ${air.so2}  O3 ${air.o3}  CO ${air.co}")
    }
}

private const val CITY_KEY = "city"
private const val DAYS_KEY = "days"
/**
 * internal so AirDescribeActivity reads its own detail under the same key.
 */
internal const val DETAIL_KEY = "detail"

internal fun startScreen(context: Context, clazz: Class<*>, city: String,
                         days: List<WeatherBean2.Data.Forecast24hBean>, detail: Serializable) {
    context.startActivity(Intent(context, clazz).putExtra(CITY_KEY, city)
        .putExtra(DAYS_KEY, ArrayList(days)).putExtra(DETAIL_KEY, detail))
}

/** Shows the city, the detail and the days the screen was handed. */
@Suppress("UNCHECKED_CAST")
internal fun BaseMainActivity.showScreen(detail: String) {
    val days = intent.getSerializableExtra(DAYS_KEY) as List<WeatherBean2.Data.Forecast24hBean>
    // Each day becomes one line with its time, day/night weather and min/max degree.
    findViewById<TextView>(R.id.content).text = "${intent.getStringExtra(CITY_KEY)}\n$detail\n\n" +
            days.joinToString("\n") { "${it.time}  ${it.day_weather}/${it.night_weather}  ${it.min_degree}°/${it.max_degree}°" }
}
