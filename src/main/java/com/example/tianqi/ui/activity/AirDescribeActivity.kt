/*
 * Shows sunrise and sunset per slot as the detail of the shared text screen. The rise map is
 * copied into a LinkedHashMap, which is Serializable, before it goes into the Intent. intView
 * reads it back and lists it in slot order through inSlotOrder.
 */
package com.example.tianqi.ui.activity

import android.content.Context
import com.chengxing.tianqi.R
import com.example.tianqi.api.WeatherBean2
import com.example.tianqi.api.inSlotOrder
import com.example.tianqi.base.BaseMainActivity

class AirDescribeActivity : BaseMainActivity() {
    companion object {
        fun start(context: Context, city: String, days: List<WeatherBean2.Data.Forecast24hBean>,
                  rise: Map<String, WeatherBean2.Data.Rise>) =
            startScreen(context, AirDescribeActivity::class.java, city, days, LinkedHashMap(rise))
    }

    override fun getLayoutId() = R.layout.activity_text

    override fun intView() {
        @Suppress("UNCHECKED_CAST")
        val rise = intent.getSerializableExtra(DETAIL_KEY) as Map<String, WeatherBean2.Data.Rise>
        showScreen(rise.inSlotOrder()!!.joinToString("\n") { "${it.time}  日出 ${it.sunrise}  日落 ${it.sunset}" })
    }
}
