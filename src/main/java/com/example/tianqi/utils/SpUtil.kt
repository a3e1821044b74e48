/*
 * Reads the ad settings from the "ad_sp" preferences: ad_state as an AdBean and ad_key as a string
 * map. Both are parsed with Gson on every call and are null when the key is absent.
 */
package com.example.tianqi.utils

import android.content.Context
import com.example.module_ad.bean.AdBean
import com.example.module_base.BaseConstant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The ad configuration as the ad service stores it, in JSON; null while nothing is stored. */
object SpUtil {
    private val sp get() = BaseConstant.application.getSharedPreferences("ad_sp", Context.MODE_PRIVATE)

    fun getAdState(): AdBean? = sp.getString("ad_state", null)?.let { Gson().fromJson(it, AdBean::class.java) }

    fun getADKey(): Map<String, String>? = sp.getString("ad_key", null)
        ?.let { Gson().fromJson(it, object : TypeToken<Map<String, String>>() {}.type) }
}
