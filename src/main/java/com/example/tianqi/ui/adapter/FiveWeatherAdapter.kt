/*
 * RecyclerView adapter for a five-day list taken from forecast_24h. setData puts the slots in
 * order, skips slot 0 and keeps the next five. Missing data at any level gives an empty list. Each
 * row shows the date after the first '-', the day's weather text and icon, and the min/max degree.
 */
package com.example.tianqi.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chengxing.tianqi.R
import com.example.tianqi.api.WeatherBean2
import com.example.tianqi.api.getDayWeather
import com.example.tianqi.api.getDayWeatherIcon
import com.example.tianqi.api.getMaxDegree
import com.example.tianqi.api.getMinDegree
import com.example.tianqi.api.inSlotOrder

/** Five days from today (slot 1 of forecast_24h on). */
class FiveWeatherAdapter : RecyclerView.Adapter<FiveWeatherAdapter.ViewHolder>() {
    private var days: List<WeatherBean2.Data.Forecast24hBean> = emptyList()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setData(bean: WeatherBean2?) {
        // Slots 0 to 7 give rows for slots 1 to 5; with only three slots, two rows remain.
        days = bean?.data?.forecast_24h.inSlotOrder()?.drop(1)?.take(5) ?: emptyList()
        // The whole list is refreshed, since the number of days can change.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_five_weather, parent, false))

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val day = days[position]
        holder.itemView.findViewById<TextView>(R.id.date).text = day.time.substringAfter('-')
        holder.itemView.findViewById<TextView>(R.id.weather).text = getDayWeather(day)
        holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource(getDayWeatherIcon(day))
        holder.itemView.findViewById<TextView>(R.id.degree).text = "${getMinDegree(day)}°/${getMaxDegree(day)}°"
    }
}
