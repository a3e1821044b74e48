/*
 * Shared singleton holding the ad callbacks. Registering twice adds the callback twice, and
 * unregister removes one occurrence.
 */
package com.example.tianqi.presenter.Impl

import com.example.tianqi.view.IAdCallback

class AdPresentImpl private constructor() {
    private val callbacks = ArrayList<IAdCallback>()

    companion object {
        private val sInstance by lazy { AdPresentImpl() }
        fun getInstance() = sInstance
    }

    fun registerCallback(callback: IAdCallback) {
        callbacks.add(callback)
    }

    fun unregisterCallback(callback: IAdCallback) {
        callbacks.remove(callback)
    }
}
