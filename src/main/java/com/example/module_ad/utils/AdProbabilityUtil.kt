/*
 * Converts an integer ad percentage to a fraction with a double division, so 30 gives 0.3.
 */
package com.example.module_ad.utils

object AdProbabilityUtil {
    /** The ad's percentage as a fraction, to be compared with Math.random(). */
    fun showAdProbability(ad_percent: Int) = ad_percent / 100.0
}
