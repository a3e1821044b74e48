/*
 * A saved place; equality compares all six fields, province and county included.
 */
package com.example.tianqi.model.bean

data class LocationBean(
    val city: String,
    val address: String,
    val latitude: String,
    val longitude: String,
    var province: String? = null,
    var county: String? = null
)
