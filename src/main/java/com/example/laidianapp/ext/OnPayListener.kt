package com.example.laidianapp.ext

/**
 * Receives the pay way picked in PayTypeDialog: 1 WeChat, 2 Alipay, 3 balance, 0 closed.
 */
interface OnPayListener {
    fun onPayListener(pay: Int)
}
