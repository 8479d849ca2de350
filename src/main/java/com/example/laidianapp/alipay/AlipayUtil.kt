/*
 * Starts an Alipay payment on a new thread and posts the mapped outcome as a PayBean on the
 * default EventBus. The result is expressed in the WeChat SDK's error codes.
 */
package com.example.laidianapp.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.example.laidianapp.ext.util.PayBean
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.greenrobot.eventbus.EventBus

/**
 * 支付宝支付
 */
object AlipayUtil {

    /**
     * orderInfo 是服务端签好的订单串。支付在子线程进行（payV2 会阻塞），结果以 PayBean 发出：
     * 0 成功（resultStatus 9000），-2 取消（6001），其余 -1
     */
    fun AliPay(activity: Activity, orderInfo: String?) {
        Thread {
            val result = PayTask(activity).payV2(orderInfo, true)
            val payResult = when (result["resultStatus"]) {
                "9000" -> BaseResp.ErrCode.ERR_OK
                "6001" -> BaseResp.ErrCode.ERR_USER_CANCEL
                else -> BaseResp.ErrCode.ERR_COMM
            }
            // Posted from the worker thread, so subscribers with EventBus's default posting mode
            // run on this thread.
            EventBus.getDefault().post(PayBean(payResult))
        }.start()
    }
}
