/*
 * Told whether loading the ad settings gave an AdBean or failed.
 */
package com.example.tianqi.view

import com.example.module_ad.bean.AdBean

interface IAdCallback {
    fun onLoadAdMsgSuccess(adBean: AdBean)
    fun onLoadAdMsgError()
}
