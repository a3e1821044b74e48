/*
 * Holds the user's weather cities as LiveData that is mirrored to a JSON file, which is read once
 * when the object is first touched. Each mutator edits a copy of the list, publishes it, rewrites
 * the file and then notifies the CityChange listeners. Listeners are registered against a
 * Lifecycle and dropped on its ON_DESTROY.
 */
package com.example.tianqi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.example.module_base.BaseConstant
import com.example.tianqi.model.bean.LocationBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

object WeatherCityHistory {
    private val listData = MutableLiveData<List<LocationBean>>()

    /**
     * Creates the files directory if it is missing before naming the history file inside it; the
     * file itself is only created by the first write.
     */
    private val file by lazy {
        if (!BaseConstant.application.filesDir.exists()) BaseConstant.application.filesDir.mkdirs()
        File(BaseConstant.application.filesDir, "weather_his")
    }

    interface CityChange {
        fun onInit()
        fun onAdd(locationBean: LocationBean)
        fun onDelete(locationBean: LocationBean)
        fun onDeleteAll(locationBeanList: List<LocationBean>)
    }

    internal val cityCall = ArrayList<CityChange>()

    /**
     * LiveData setValue must run on the main thread, so the first access to this object has to
     * happen there; when no file exists, the list starts empty.
     */
    init {

        if (file.exists()) {
            val gson = Gson()
            val type = object : TypeToken<List<LocationBean>>() {}
            listData.value = gson.fromJson(file.readText(), type)
        } else {
            listData.value = emptyList()
        }
    }

    fun init() {
        cityCall.forEach { it.onInit() }
    }

    /**
     * Overwrites the whole file with the full list as JSON, so the file matches the last list that
     * was published.
     */
    private fun update(list: List<LocationBean>) {
        val gson = Gson()
        file.outputStream().use { it.write(gson.toJson(list).toByteArray()) }
    }

    /**
     * Returns true only when the list was empty and the default city was appended through addItem,
     * which fires onAdd.
     */
    fun useDefCity(): Boolean {
        if (listData.value.isNullOrEmpty()) {
            addItem(
                LocationBean(
                    "北京",
                    "未知", "0", "0"
                ).apply {
                    province = "北京"
                    county = null
                })
            return true
        }
        return false


    }

    fun addItem(item: LocationBean, isLocation: Boolean = false) {
        val newList = ArrayList(listData.value ?: emptyList())
        // 定位
        if (isLocation) {
            if (newList.isNotEmpty()) newList.removeAt(0)
            newList.add(0, item)
            listData.value = newList
            update(newList)
            cityCall.forEach { it.onInit() }
        } else {
            // ArrayList.add always returns true, so a duplicate is appended as well.
            if (newList.add(item)) {
                listData.value = newList
                update(newList)
                cityCall.forEach { it.onAdd(item) }
            }
        }

    }

    fun removeItem(item: LocationBean): Boolean {
        // 不能删除定位
        if (item == listData.value?.firstOrNull()) {
            return false
        }
        // 删除
        val newList = ArrayList(listData.value ?: emptyList())
        if (newList.remove(item)) {
            listData.value = newList
            update(newList)
            cityCall.forEach { it.onDelete(item) }
        }
        return true
    }

    fun updateWeather(
        province: String,
        city: String,
        county: String? = null
    ): LocationBean? =
        listData.value?.firstOrNull {
            it.province == province && it.city == city && it.county == county
        }

    fun removeAllItem(items: List<LocationBean>) {
        val newList = ArrayList(listData.value ?: emptyList())
        // Listeners receive the requested items, which may include ones that were not present.
        if (newList.removeAll(items)) {
            listData.value = newList
            update(newList)
            cityCall.forEach { it.onDeleteAll(items) }
        }
    }


    fun cleanAll() {
        val old = listData.value
        listData.value = emptyList()
        // The file is deleted rather than rewritten, so the next load starts from an empty list;
        // listeners are given the previous contents.
        file.delete()
        cityCall.forEach { it.onDeleteAll(old ?: emptyList()) }
    }

    fun getData(): LiveData<List<LocationBean>> = listData


    fun addCall(cityChange: CityChange, lifecycle: Lifecycle) {
        cityCall.add(cityChange)
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                cityCall.remove(cityChange)
            }
        })
    }


}
