/*
 * Lets the user pay the amount "498" through either the WX helper or the Alipay helper, and shows
 * a description text loaded from the config service. Tapping the commit button opens
 * PayTypeDialog, and the pay code the dialog reports is handed to recharge. recharge uses that
 * code to pick both the request and the SDK helper. getContent runs once from initData and fills
 * tvContent independently of the payment flow.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.alipay.AlipayUtil
import com.example.laidianapp.bean.AliPayBean
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.dialog.PayTypeDialog
import com.example.laidianapp.ext.OnPayListener
import com.example.laidianapp.network.RequestTools
import com.example.laidianapp.wxapi.WXPayBean
import com.example.laidianapp.wxapi.WXUtil
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity
import io.reactivex.functions.Consumer
import java.util.ArrayList

class DailiActivity : BaseAutoActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "成为经理"

        findViewById<MaterialButton>(R.id.btnCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dialog = PayTypeDialog()
                dialog.setOnPayListener(object : OnPayListener {
                    override fun onPayListener(pay: Int) {
                        // The dialog only reports the choice. The request itself starts here, once
                        // the dialog has called back.
                        recharge(pay)
                    }
                })
                dialog.show(supportFragmentManager,"PayTypeDialog")
            }
        })

        getContent()
    }

    fun recharge(pay : Int){
        // Only pay == 1 takes the WXPayBean route to WXUtil.WXPay. Every other value, not just one
        // specific code, goes to the Alipay branch. Both branches send type 2 and the amount as
        // the string "498".
        if (pay == 1){
            RequestTools
                .getService()
                .recharge(2, amount = "498")
                .subscribe(Consumer<WXPayBean> {
                    if (it != null){
                        WXUtil.WXPay(this,it)
                    }
                },Consumer<Throwable> {
                    showToast(it.message)
                })
        }else{
            RequestTools
                .getService()
                .rechargeAlipay(2, amount = "498")
                .subscribe(Consumer<Bean<AliPayBean>> {
                    if (it != null){
                        // Hands the content field of the response data to AlipayUtil.AliPay, which
                        // starts the payment from this activity.
                        AlipayUtil.AliPay(this,it.data.content)
                    }
                },Consumer<Throwable> {
                    showToast(it.message)
                })
        }
    }

    fun getContent(){
        RequestTools
            .getService()
            .getConfig("desc")
            .subscribe(Consumer<Bean<ArrayList<String>>> {
                if (it.code == 0){
                    // Only the first string of the config list is shown. An empty list leaves
                    // tvContent as the layout set it.
                    if (it.data.size > 0){
                        findViewById<TextView>(R.id.tvContent).text = it.data.get(0)
                    }
                }else{
                    showToast(it.message)
                }
            },Consumer<Throwable> {
                showToast(it.message)
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_daili
    }
}
