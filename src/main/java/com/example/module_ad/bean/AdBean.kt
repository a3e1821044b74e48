/*
 * Holds the home page's native-screen ad settings: whether the ad is on and its show percentage.
 */
package com.example.module_ad.bean

class AdBean(val home_page: HomePage) {
    class HomePage(val native_screen: NativeScreen)
    class NativeScreen(val isStatus: Boolean, val ad_percent: Int)
}
