/*
 * Fills the city list, shows a WeatherFragment2 for its first entry and listens for list changes
 * for as long as its own lifecycle lasts. On onInit the existing fragment gets the new first city
 * instead of being replaced. Adding, deleting or clearing cities changes nothing here.
 */
package com.example.tianqi.ui.activity

import com.chengxing.tianqi.R
import com.example.tianqi.WeatherCityHistory
import com.example.tianqi.base.BaseMainActivity
import com.example.tianqi.model.bean.LocationBean
import com.example.tianqi.ui.fragment.WeatherFragment2

/** The main screen: the weather of the first city of the list, which follows a new location. */
class MainActivity : BaseMainActivity(), WeatherCityHistory.CityChange {
    private lateinit var weatherFragment: WeatherFragment2

    override fun getLayoutId() = R.layout.activity_ad

    override fun intView() {
        // Runs before first(), so the list already has a city when the fragment is built.
        WeatherCityHistory.useDefCity()
        weatherFragment = WeatherFragment2.getInstance(WeatherCityHistory.getData().value!!.first())
        supportFragmentManager.beginTransaction().add(R.id.fragment_container, weatherFragment).commit()
        WeatherCityHistory.addCall(this, lifecycle)
    }

    override fun onInit() {
        weatherFragment.updateArguments(WeatherCityHistory.getData().value!!.first())
    }

    override fun onAdd(locationBean: LocationBean) {}
    override fun onDelete(locationBean: LocationBean) {}
    override fun onDeleteAll(locationBeanList: List<LocationBean>) {}
}
