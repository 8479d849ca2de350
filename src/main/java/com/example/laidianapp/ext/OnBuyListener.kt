/*
 * Single-method callback that passes one CartBean to its implementer.
 */
package com.example.laidianapp.ext

import com.example.laidianapp.bean.CartBean

interface OnBuyListener {
    fun onBuyListener(bean: CartBean)
}
