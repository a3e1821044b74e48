package com.example.tianqi.api

import com.chengxing.tianqi.R

/**
 * Codes "0" and "8" share one label. Any other code is returned with "风向" appended.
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
public fun WeatherBean2.Data.Forecast24hBean.getDayWeather() = day_weather
public fun WeatherBean2.Data.Forecast24hBean.getDayWeatherIcon() =
    day_weather_code.getWeatherIcon(true)

public fun WeatherBean2.Data.Forecast24hBean.getDayWindDirection() = day_wind_direction
public fun WeatherBean2.Data.Forecast24hBean.getDayWindPower() = day_wind_power
public fun WeatherBean2.Data.Forecast24hBean.getMaxDegree() = max_degree
public fun WeatherBean2.Data.Forecast24hBean.getMinDegree() = min_degree
public fun WeatherBean2.Data.Forecast24hBean.getNightWeather() = night_weather
public fun WeatherBean2.Data.Forecast24hBean.getNightWindDirection() = night_wind_direction
public fun WeatherBean2.Data.Forecast24hBean.getNightWindPower() = night_wind_power
public fun WeatherBean2.Data.Forecast1hBean.getWeatherIcon() = weather_code.getWeatherIcon(isDay)
/**
 * Looks up the drawable by name, e.g. "01" with isDay false resolves ic_night_01. Any missing name
 * falls back to ic_day_00.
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
