package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.example.laidianapp.R
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity

class PaySuccessActivity : BaseAutoActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_success
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "支付成功"

        findViewById<MaterialButton>(R.id.btnCheckOrder).setOnClickListener {
            // Starts a new order details screen on each tap for the order id handed on by
            // ConfirmOrderActivity.
            startActivity(Intent(this@PaySuccessActivity,OrderDetailsActivity::class.java).putExtra("id", intent.getStringExtra("id")))
        }

    }

}
