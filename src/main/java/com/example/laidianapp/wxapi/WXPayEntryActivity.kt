/*
 * Receives WeChat payment results. The intent from onCreate, or a later one from onNewIntent, goes
 * to handleIntent, which calls onResp. For a pay response, onResp shows a toast for the error
 * code. It then posts a PayBean with that code on EventBus and closes the activity.
 */
package com.example.laidianapp.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.laidianapp.ext.util.PayBean
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

// 微信支付回调
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private val APP_ID = "YOUR_WECHAT_APP_ID"
    private val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXUtil.getApi(this).handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls return the new result, not the one
        // that first launched the activity.
        setIntent(intent)
        WXUtil.getApi(this).handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {

    }

    override fun onResp(baseResp: BaseResp?) {
        // Only pay responses are handled; any other type neither posts an event nor finishes.
        if (baseResp!!.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // -2取消支付 -1失败 0成功
            when (baseResp.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    Toast.makeText(this, "取消支付", Toast.LENGTH_LONG).show()

                }
                BaseResp.ErrCode.ERR_OK -> {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show()
                }
                else ->{
                    Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show()

                }
            }
            // Posted non-sticky, so only subscribers registered at this moment receive it. The
            // bean carries the raw errCode, so each listener decides success itself.
            EventBus.getDefault().post(PayBean(baseResp.errCode))
            finish()

        }
    }

}
