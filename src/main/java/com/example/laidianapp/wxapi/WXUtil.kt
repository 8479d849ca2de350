/*
 * Wraps the WeChat Open SDK for login, payment and text sharing. Every call goes through getApi,
 * which creates one IWXAPI on first use and registers the app ID. The two entry activities reuse
 * this instance. Login results arrive at WXEntryActivity and payment results at
 * WXPayEntryActivity.
 */
package com.example.laidianapp.wxapi

import android.content.Context
import android.widget.Toast

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXUtil {
    private var api: IWXAPI? = null
    val APP_ID = "YOUR_WECHAT_APP_ID"
    val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    fun getApi(context: Context): IWXAPI {
        if (api == null) {
            // Only the context from the first call creates the API; contexts passed later are
            // ignored.
            api = WXAPIFactory.createWXAPI(context, APP_ID, true)
            api!!.registerApp(APP_ID)
        }
        return api as IWXAPI
    }

    fun sendReq(context: Context) {

        if (getApi(context).isWXAppInstalled) {
            // Login request; WXEntryActivity.onResp handles the response that carries the
            // authorization code.
            val req = SendAuth.Req().apply {
                scope = "snsapi_userinfo"
                state = context.packageName
            }
            // The toast shows sendReq's boolean result as the text "true" or "false".
            Toast.makeText(
                context, getApi(context).sendReq(req).toString(),
                Toast.LENGTH_LONG
            ).show()
        } else {
            Toast.makeText(
                context, "您的设备未安装微信客户端",
                Toast.LENGTH_SHORT
            ).show()
        }

    }

    /**
     * 微信支付
     */
    fun WXPay(context: Context, bean: WXPayBean) {
        // Built from order fields in the bean, with a fixed packageValue.
        val req = PayReq()
        req.appId = APP_ID
        req.partnerId = bean.partnerid
        req.prepayId = bean.prepayid
        req.packageValue = "Sign=WXPay"
        req.nonceStr = bean.noncestr
        req.timeStamp = bean.timestamp
        req.sign = bean.sign
        getApi(context).sendReq(req)
    }

    /**
     * 微信分享
     */

    fun WxShare(context: Context, text: String, scene: Int = SendMessageToWX.Req.WXSceneSession) {
        val textObject = WXTextObject()
        textObject.text = text
        val mediaMessage = WXMediaMessage()
        mediaMessage.mediaObject = textObject
        mediaMessage.description = text
        val req = SendMessageToWX.Req()
        // The current time in milliseconds is used as this request's transaction ID.
        req.transaction = System.currentTimeMillis().toString()
        req.message = mediaMessage
        req.scene = scene
        getApi(context).sendReq(req)
    }
}
