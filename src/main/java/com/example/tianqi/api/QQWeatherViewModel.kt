/*
 * Fetches weather for one province, city and county from a web service, caches the raw JSON for
 * each location in shared preferences, and flattens the reply into AdapterData fields for display.
 * Both initCacheData and a successful loadingWeather pass the parsed bean to show, which is the
 * only place where adapterData and oriData change. Top-level helpers put the numbered forecast
 * slots in order, name wind directions and resolve weather codes to drawable ids.
 */
package com.example.tianqi.api

import android.content.Context
import com.chengxing.tianqi.R
import com.example.module_base.BaseConstant
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import java.net.URLEncoder

class QQWeatherViewModel(val province: String, val city: String, val county: String?) {
    companion object {
        /** The weather service; a run or a test points it at another host. */
        var baseUrl = "https://wis.qq.com/"
    }

    class AdapterData {
        var weather: String? = null
        var humidity: String? = null
        var pressure: String? = null
        var windPower: String? = null
        var windDirection: String? = null
        var todayMinDegree: String? = null
        var todayMaxDegree: String? = null
        var ultraviolet: String? = null
        var comfort: String? = null
        var carwash: String? = null
        var chill: String? = null
        var forecast_1h: List<WeatherBean2.Data.Forecast1hBean>? = null
        var forecast_24h: List<WeatherBean2.Data.Forecast24hBean>? = null
        fun getForecast_24h(index: Int) = forecast_24h?.getOrNull(index)
    }

    val adapterData = AdapterData()
    var oriData: WeatherBean2? = null
    /**
     * A null county and an empty one share a key: province P, city C and no county give "P|C|".
     */
    private val cacheKey = "$province|$city|${county ?: ""}"
    private val cache
        get() = BaseConstant.application.getSharedPreferences("weather_cache", Context.MODE_PRIVATE)

    /** Loads the stored answer for this location into oriData and adapterData, or returns null. */
    fun initCacheData(): WeatherBean2? =
        cache.getString(cacheKey, null)?.let { Gson().fromJson(it, WeatherBean2::class.java) }?.also { show(it) }

    /**
     * Network, parse and status failures all become a failed Result, and the cache is written only
     * after the status check passes, so a rejected reply never replaces a stored one. show runs
     * after withContext returns, on the caller's dispatcher.
     */
    suspend fun loadingWeather(): Result<WeatherBean2> = withContext(Dispatchers.IO) {
        runCatching {
            // Each value is URL-encoded, so the pipes in weather_type are sent escaped and a null
            // county is sent as an empty value.
            val query = listOf("weather_type" to "observe|forecast_1h|forecast_24h|index|air|rise",
                "province" to province, "city" to city, "county" to (county ?: ""))
                .joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }
            val json = URL("${baseUrl}weather/common?source=pc&$query").readText()
            val bean = Gson().fromJson(json, WeatherBean2::class.java)
            check(bean.status == 200 && bean.data != null) { "weather service: ${bean.message}" }
            cache.edit().putString(cacheKey, json).apply()
            bean
        }
    }.onSuccess { show(it) }

    private fun show(bean: WeatherBean2) = with(adapterData) {
        oriData = bean
        val data = bean.data
        forecast_1h = data?.forecast_1h.inSlotOrder()
        forecast_24h = data?.forecast_24h.inSlotOrder()
        weather = data?.observe?.weather
        humidity = data?.observe?.humidity
        pressure = data?.observe?.pressure
        windPower = data?.observe?.wind_power
        windDirection = data?.observe?.wind_direction?.winDirection()
        // Today's range comes from slot 1 of the ordered daily list, not slot 0; if that slot is
        // missing, both values stay null.
        todayMinDegree = getForecast_24h(1)?.min_degree
        todayMaxDegree = getForecast_24h(1)?.max_degree
        ultraviolet = data?.index?.ultraviolet?.info
        comfort = data?.index?.comfort?.info
        carwash = data?.index?.carwash?.info
        chill = data?.index?.chill?.info
    }
}

/** The service numbers its slots "0", "1", ...; this lists them in that order. */
internal fun <T> Map<String, T>?.inSlotOrder() = this?.entries?.sortedBy { it.key.toInt() }?.map { it.value }


/**
 * Codes 1 to 7 map to fixed names and 0 and 8 share one; any other code is kept with a suffix, so
 * "9" becomes "9风向".
 */
internal fun String.winDirection() =
    when (this) {
        "1" -> "东北风"
        "2" -> "东风"
        "3" -> "东南风"
        "4" -> "南风"
        "5" -> "西南风"
        "6" -> "西风"
        "7" -> "西北风"
        "0", "8" -> "北风"

        else -> {
            "${this}风向"
        }
    }
public fun getDayWeather(it: WeatherBean2.Data.Forecast24hBean) = it.day_weather
/**
 * Daily icons always use the day set.
 */
public fun getDayWeatherIcon(it: WeatherBean2.Data.Forecast24hBean) =
    it.day_weather_code.getWeatherIcon(true)

public fun WeatherBean2.Data.Forecast24hBean.getDayWindDirection() = day_wind_direction
public fun WeatherBean2.Data.Forecast24hBean.getDayWindPower() = day_wind_power
public fun getMaxDegree(it: WeatherBean2.Data.Forecast24hBean) = it.max_degree
public fun getMinDegree(it: WeatherBean2.Data.Forecast24hBean) = it.min_degree
public fun WeatherBean2.Data.Forecast24hBean.getNightWeather() = night_weather
public fun WeatherBean2.Data.Forecast24hBean.getNightWindDirection() = night_wind_direction
public fun WeatherBean2.Data.Forecast24hBean.getNightWindPower() = night_wind_power
/**
 * Uses the hourly entry's own isDay flag to choose between the day and night icon sets.
 */
public fun WeatherBean2.Data.Forecast1hBean.getWeatherIcon() = weather_code.getWeatherIcon(isDay)
/**
 * Looks up a drawable field by name through reflection, so "01" at night resolves ic_night_01; any
 * lookup failure, such as a missing field, falls back to ic_day_00.
 */
internal fun String.getWeatherIcon(isDay: Boolean = true): Int =
    try {
        if (isDay) {
            R.drawable::class.java.getField("ic_day_${this}")
                .getInt(null)
        } else {
            R.drawable::class.java.getField("ic_night_${this}")
                .getInt(null)
        }
    } catch (e: Exception) {
        R.drawable.ic_day_00
    }
