/*
 * Carries a WeChat login code from WXEntryActivity to EventBus subscribers.
 */
package com.example.laidianapp.wxapi

class WXEventBean(
        var code:String=""
)
