package com.example.laidianapp.ext.util

/**
 * Posted on EventBus after a payment; payResult is the WeChat errCode (0 = paid).
 */
class PayBean(
        var payResult: Int
)
