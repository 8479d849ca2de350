package com.example.laidianapp.ext

/**
 * Receives the picked province, city and area, in that order.
 */
interface OnCityListener {
    fun onCityListener(strs: ArrayList<String>)
}
