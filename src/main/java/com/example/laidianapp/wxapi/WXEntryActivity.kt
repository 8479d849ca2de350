/*
 * Receives WeChat responses sent to this activity. handleIntent in onCreate passes the launching
 * intent to onResp, which shows a toast on denial or cancellation, publishes the login code on
 * success, and closes the activity in each branch of the when.
 */
package com.example.laidianapp.wxapi

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    private val APP_ID = "YOUR_WECHAT_APP_ID"
    private val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Goes through WXUtil's shared IWXAPI, so the app ID is registered before the intent is
        // parsed.
        WXUtil.getApi(this).handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq?) {

    }

    override fun onResp(baseResp: BaseResp?) {
        //微信回调结果
        when (baseResp!!.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Toast.makeText(this, "授权出错", Toast.LENGTH_SHORT).show()
                finish()
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show()
                finish()
            }
            BaseResp.ErrCode.ERR_OK -> {
                // 分享等其他请求的回调也会到这里，只有登录授权才带有code
                if (baseResp is SendAuth.Resp) {
                    val code = baseResp.code
                    // Posted sticky so a subscriber that registers after this activity finishes
                    // still gets the last code.
                    EventBus.getDefault().postSticky(WXEventBean(code))
                }
                finish()

            }
            else -> finish()
        }
    }
}
