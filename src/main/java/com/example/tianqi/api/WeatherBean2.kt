/*
 * Serializable model of the weather service answer, filled by field name, with pm2.5 mapped
 * through SerializedName. The slot maps forecast_1h, forecast_24h and rise are keyed by index
 * strings and are put in order elsewhere through inSlotOrder. Being Serializable lets screens pass
 * these objects in Intent extras, as AirActivity and AirDescribeActivity do.
 */
package com.example.tianqi.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The answer of the weather service; each slot map is keyed "0", "1", ... */
class WeatherBean2 : Serializable {
    var data: Data? = null
    var message: String? = null
    /**
     * Stays 0 when the answer leaves status out.
     */
    var status = 0

    class Data : Serializable {
        var observe: Observe? = null
        var forecast_1h: Map<String, Forecast1hBean>? = null
        var forecast_24h: Map<String, Forecast24hBean>? = null
        var index: Index? = null
        var air: Air? = null
        var rise: Map<String, Rise>? = null

        class Observe : Serializable {
            /**
             * String fields default to empty strings, so a missing field shows blank rather than
             * null.
             */
            var weather = ""
            var humidity = ""
            var pressure = ""
            var wind_direction = ""
            var wind_power = ""
        }

        class Forecast1hBean : Serializable {
            /**
             * degree is kept as text; MiuiWeatherView parses it with toFloat when drawing.
             */
            var degree = ""
            var update_time = ""
            var weather_code = ""
            /** update_time is yyyyMMddHHmmss; 6 to 17 o'clock counts as day. */
            val isDay get() = update_time.substring(8, 10).toInt() in 6..17
        }

        class Forecast24hBean : Serializable {
            /**
             * A dashed date; FiveWeatherAdapter shows only the part after the first '-'.
             */
            var time = ""
            var day_weather = ""
            var day_weather_code = ""
            var day_wind_direction = ""
            var day_wind_power = ""
            var max_degree = ""
            var min_degree = ""
            var night_weather = ""
            var night_wind_direction = ""
            var night_wind_power = ""
        }

        class Index : Serializable {
            var ultraviolet: Item? = null
            var comfort: Item? = null
            var carwash: Item? = null
            var chill: Item? = null

            class Item : Serializable {
                var info = ""
            }
        }

        class Air : Serializable {
            /**
             * aqi is the only numeric air value; the pollutant values stay text as received.
             */
            var aqi = 0
            var aqi_name = ""
            /**
             * The JSON key pm2.5 is not a legal Kotlin name, so this annotation maps it onto pm25.
             */
            @SerializedName("pm2.5")
            var pm25 = ""
            var pm10 = ""
            var no2 = ""
            var so2 = ""
            var o3 = ""
            var co = ""
        }

        class Rise : Serializable {
            /**
             * A compact date without separators, unlike the dashed time of Forecast24hBean.
             */
            var time = ""
            var sunrise = ""
            var sunset = ""
        }
    }
}
