/*
 * Robolectric tests of the saved city list WeatherCityHistory, its JSON file weather_his and its
 * lifecycle-bound listeners. They also cover city lookup by name and several small helpers and
 * build values. The list is shared across tests, so each list test starts from cleanAll.
 */
package com.example.tianqi

import androidx.lifecycle.*
import com.chengxing.tianqi.R
import com.example.module_ad.utils.AdProbabilityUtil
import com.example.module_base.BaseConstant
import com.example.tianqi.api.*
import com.example.tianqi.model.bean.LocationBean
import com.example.tianqi.utils.PackageUtil
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CityTest {
    /**
     * Province given, county left null; comparing with copies relies on LocationBean being a data
     * class.
     */
    private val beijing = LocationBean("北京", "未知", "0", "0", "北京")
    private val shanghai = LocationBean("上海", "未知", "0", "0", "上海")
    /**
     * A getter, so the path comes from the application of the running test.
     */
    private val file get() = File(BaseConstant.application.filesDir, "weather_his")
    private fun list() = WeatherCityHistory.getData().value!!

    @Test
    fun cityListKeepsItsRulesAndItsFile() {
        // cleanAll removes the file as well, as the next check shows.
        WeatherCityHistory.cleanAll()
        assertFalse(file.exists())
        // useDefCity adds the default city only into an empty list: true the first time, false
        // once a city is there.
        assertTrue(WeatherCityHistory.useDefCity())
        assertFalse(WeatherCityHistory.useDefCity())
        WeatherCityHistory.addItem(shanghai)
        // An equal copy of the first city is not removed: the call returns false and both entries
        // stay.
        assertFalse(WeatherCityHistory.removeItem(beijing.copy()))
        assertEquals(listOf(beijing, shanghai), list())
        // The file holds the same list as JSON, in the same order.
        assertEquals(list(), Gson().fromJson(file.readText(), Array<LocationBean>::class.java).toList())
        assertTrue(WeatherCityHistory.removeItem(shanghai))
        // updateWeather with the stored names returns the matching entry.
        assertEquals(beijing, WeatherCityHistory.updateWeather("北京", "北京"))
        val location = LocationBean("深圳", "南山", "22.5", "113.9", "广东")
        WeatherCityHistory.addItem(shanghai)
        // addItem with true puts the location in slot 0 and replaces the entry there. Beijing is
        // gone and Shanghai stays second.
        WeatherCityHistory.addItem(location, true)
        assertEquals(listOf(location, shanghai), list())
        // removeAllItem drops each listed city and rewrites the file, so only Shenzhen is left.
        WeatherCityHistory.removeAllItem(listOf(shanghai))
        assertEquals("[深圳]", Gson().fromJson(file.readText(), Array<LocationBean>::class.java).map { it.city }.toString())
    }

    @Test
    fun listenersHearChangesUntilTheirLifecycleEnds() {
        val heard = ArrayList<String>()
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        // CREATED is enough for the listener to be called; calls stop only once the lifecycle
        // reaches DESTROYED.
        owner.registry.currentState = Lifecycle.State.CREATED
        WeatherCityHistory.addCall(object : WeatherCityHistory.CityChange {
            override fun onInit() { heard.add("init") }
            override fun onAdd(locationBean: LocationBean) { heard.add("add") }
            override fun onDelete(locationBean: LocationBean) { heard.add("delete") }
            override fun onDeleteAll(locationBeanList: List<LocationBean>) { heard.add("all") }
        }, owner.lifecycle)
        WeatherCityHistory.cleanAll()
        WeatherCityHistory.addItem(beijing, true)
        WeatherCityHistory.addItem(shanghai)
        WeatherCityHistory.removeItem(shanghai)
        // cleanAll reports "all", adding into slot 0 reports "init", a plain add reports "add" and
        // a removal reports "delete", in that order.
        assertEquals(listOf("all", "init", "add", "delete"), heard)
        owner.registry.currentState = Lifecycle.State.DESTROYED
        WeatherCityHistory.addItem(shanghai)
        // After DESTROYED the listener is gone, so the later add is not heard.
        assertEquals(4, heard.size)
    }

    @Test
    fun cityLookupByCityProvinceOrCounty() {
        // Lookup matches a city, province or county name and returns null for a place not in the
        // table.
        assertEquals("110101", CityLocation.getCityLocation("北京")!!.id)
        assertEquals("440305", CityLocation.getCityLocation("广东")!!.id)
        assertEquals("110108", CityLocation.getCityLocation("海淀")!!.id)
        assertNull(CityLocation.getCityLocation("拉萨"))
    }

    @Test
    fun helpersOfTheWeatherScreen() {
        // winDirection maps a code digit to a direction name and falls back to the digit plus a
        // suffix for an unknown code.
        assertEquals("西北风", "7".winDirection())
        assertEquals("北风", "0".winDirection())
        assertEquals("9风向", "9".winDirection())
        assertEquals(R.drawable.ic_night_01, "01".getWeatherIcon(false))
        // An unknown weather code falls back to the day 00 icon, even when night is asked for.
        assertEquals(R.drawable.ic_day_00, "53".getWeatherIcon(false))
        // Hour 20 lies outside 6..17, so isDay is false.
        val night = WeatherBean2.Data.Forecast1hBean().apply { update_time = "20261215200000" }
        assertFalse(night.isDay)
        // Channel and version come from the build; CHANNEL is a separate manifest meta-data value.
        assertEquals("101", BaseConstant.channel)
        assertEquals("1.0.22", BaseConstant.versionName)
        assertEquals("official", PackageUtil.getAppMetaData(BaseConstant.application, "CHANNEL"))
        // 30 percent gives 0.3, compared with a small tolerance for floating point.
        assertEquals(0.3, AdProbabilityUtil.showAdProbability(30), 1e-9)
    }
}
