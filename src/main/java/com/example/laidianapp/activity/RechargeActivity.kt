/*
 * Top-up screen: it shows four fixed amounts in a two-column grid and keeps the chosen one in
 * selectIndex. The button sends the matching value from nums to a WeChat or Alipay recharge
 * request and passes the reply to that provider's payment helper. The balance label is filled from
 * a sticky UserInfoBean event handled on the main thread.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.widget.RadioButton
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.laidianapp.R
import com.example.laidianapp.alipay.AlipayUtil
import com.example.laidianapp.bean.AliPayBean
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.databinding.ItemRechargeBinding
import com.example.laidianapp.network.RequestTools
import com.example.laidianapp.wxapi.WXPayBean
import com.example.laidianapp.wxapi.WXUtil
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 充值余额
 */
class RechargeActivity : BaseAutoActivity(), BaseAdapter.OnBindViewHolder {

    //充值 和 真实绑定金额 一定要一致 ---------------------------------
    //显示金额
    val strs by lazy { arrayOf("充值500元", "充值1000元", "充值1500元", "充值2000元") }

    //真实绑定金额
    val nums by lazy { arrayOf("500", "1000", "1500", "2000") }
    //----------------------------------------------------------

    override fun getLayoutId(): Int = R.layout.activity_recharge
    override fun isRegisterEventBus(): Boolean = true

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "立即充值"
        val adapter = BaseAdapter<ItemRechargeBinding, String>(R.layout.item_recharge, null)
        adapter.setOnBindViewHolder(this)
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                selectIndex = position
                // Rebinding every item makes the tapped checkbox the only checked one. For
                // example, tapping position 2 selects nums[2], which is "1500".
                adapter.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Each item's position indexes both strs and nums, so the two arrays must keep the same
        // order and length.
        adapter.addList(strs.toList())

        findViewById<MaterialButton>(R.id.btnRecharge).setOnClickListener { recharge() }
    }

    override fun onBindViewHolder(dataView: ViewDataBinding?, position: Int) {
        val binding = dataView as ItemRechargeBinding
        // The checked state comes from selectIndex rather than the view, so recycled views still
        // show the right choice.
        binding.checkbox.isChecked = position == selectIndex
        binding.checkbox.text = strs[position]
    }

    /**
     * Starts at 0, so "500" is selected before any tap.
     */
    var selectIndex: Int = 0

    //显示余额
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun userData(user: UserInfoBean) {
        findViewById<TextView>(R.id.tvYue).text = "¥" + user.amount
    }

    /**
     * @Description: 充值
     */
    fun recharge() {
        val rbWeixinpay = findViewById<RadioButton>(R.id.rbWeixinpay)
        // Any state other than WeChat being checked falls through to Alipay.
        if (rbWeixinpay.isChecked) {
            // A null reply does nothing, and a failure only shows its message as a toast.
            RequestTools.getService()
                .recharge(amount = nums[selectIndex])
                .subscribe(
                    Consumer { bean: WXPayBean? -> if (bean != null) WXUtil.WXPay(this@RechargeActivity, bean) },
                    Consumer { e -> showToast(e.message) })
        } else {
            // Here the reply is wrapped in Bean, and only data.content is handed to AlipayUtil.
            RequestTools.getService()
                .rechargeAlipay(amount = nums[selectIndex])
                .subscribe(
                    Consumer { bean: Bean<AliPayBean>? -> if (bean != null) AlipayUtil.AliPay(this, bean.data.content) },
                    Consumer { e -> showToast(e.message) })
        }
    }

}
