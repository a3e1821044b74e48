/*
 * Plots the hourly temperatures in the view's own size. setData stores the list, and onDraw scales
 * the degrees between the lowest and highest value into the chart height, joining the points in
 * order.
 */
package com.example.tianqi.ui.custom.moji

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.example.tianqi.api.WeatherBean2

/** The hourly temperatures as a line, each point with its degree above and its hour below. */
class MiuiWeatherView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var hours: List<WeatherBean2.Data.Forecast1hBean> = emptyList()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(30, 136, 229)
        strokeWidth = 3f
        textSize = 12 * resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }

    fun setData(list: List<WeatherBean2.Data.Forecast1hBean>?) {
        hours = list ?: emptyList()
    }

    override fun onDraw(canvas: Canvas) {
        if (hours.isEmpty()) return
        val degrees = hours.map { it.degree.toFloat() }
        val min = degrees.min()
        // A flat series would divide by zero, so the range is at least one degree.
        val range = (degrees.max() - min).coerceAtLeast(1f)
        val step = width / hours.size.toFloat()
        // Reserves 50px above for the degree labels and 60px below for the hour labels.
        val chartHeight = height - 110f
        var lastX = Float.NaN
        var lastY = Float.NaN
        hours.forEachIndexed { i, hour ->
            val x = step * (i + 0.5f)
            // The warmest hour maps to y 50 and the coldest to height minus 60. For degrees from
            // -4 to 5 on a 310px view, chartHeight is 200, so 0 degrees lands at 50+200*(1-4/9),
            // about 161.
            val y = 50f + chartHeight * (1 - (degrees[i] - min) / range)
            // NaN marks the first point, which has no line before it.
            if (!lastX.isNaN()) canvas.drawLine(lastX, lastY, x, y, paint)
            canvas.drawCircle(x, y, 6f, paint)
            canvas.drawText("${hour.degree}°", x, y - 16f, paint)
            canvas.drawText("${hour.update_time.substring(8, 10)}:00", x, height - 16f, paint)
            lastX = x
            lastY = y
        }
    }
}
