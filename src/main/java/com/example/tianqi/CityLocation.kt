/*
 * Loads a bundled CSV of places into memory on first lookup and returns the first row whose city,
 * province or county contains the query. initCity fills the list once per process and
 * getCityLocation calls it before every search. CityInfo.DEF is a fixed fallback row.
 */
package com.example.tianqi

import android.util.Log
import com.example.module_base.BaseConstant
import java.util.ArrayList
import java.util.Scanner

object CityLocation {
    private val cityListInfo = ArrayList<CityInfo>()

    private fun initCity() {
        // Emptiness is the load guard, so a file that yields no rows is read again on each lookup.
        if (cityListInfo.isEmpty()) {
            val open = BaseConstant.application.assets.open("cityidloc-20180625.csv")
            try {
                val scanner = Scanner(open)
                // Skips the header row.
                scanner.nextLine()
                while (scanner.hasNextLine()) {
                    val sourceString = scanner.nextLine()
                        // Plain comma split; a row with fewer than seven columns throws, the catch
                        // ends loading, and rows already added are kept.
                        val columns = sourceString.split(",")
                        val info = CityInfo()
                        info.id = columns[0]
                        info.province = columns[1]
                        info.city = columns[2]
                        info.county = columns[3]
                        info.latitude = columns[4]
                        info.longitude = columns[5]
                        info.xx = columns[6]
                        cityListInfo.add(info)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                open.close()
            }
        }
    }

    fun getCityLocation(city: String): CityInfo? {
        initCity()
        // City is checked before province and county within each row, and rows are scanned in file
        // order. Because matching is by substring, a province name returns that province's first
        // listed row.
        for (info in cityListInfo) {
            if (info.city?.contains(city) == true) {
                Log.i("myLog", "找到了该城市")
                return info
            }
            if (info.province?.contains(city) == true) {
                Log.i("myLog", "找到了该城市")
                return info
            }
            if (info.county?.contains(city) == true) {
                Log.i("myLog", "找到了该城市")
                return info
            }
        }
        return null
    }

    class CityInfo {
        var id: String? = null
        var province: String? = null
        var city: String? = null
        var county: String? = null
        var latitude: String? = null
        var longitude: String? = null
        var xx: String? = null

        companion object {
            // 默认使用 北京市北京市东城区
            val DEF = CityInfo().apply {
                id = "110101"
                province = "北京市"
                city = "北京市"
                county = "东城区"
                latitude = "39.928353"
                longitude = "116.416357"
                xx = "101011600"
            }
        }
    }
}
