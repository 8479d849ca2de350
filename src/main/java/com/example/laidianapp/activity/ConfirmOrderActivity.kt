/*
 * Shows a checkout screen for the cart entries passed in the launching intent, listing them with a
 * computed total and loading the user's default delivery address. Confirming creates an order on
 * the server. A pay-type dialog then either opens the order details or asks oirderPay for WeChat
 * or Alipay payment parameters. The address can also be replaced by an AddressBean event, or
 * reloaded after returning from the address screens. Payment results arrive as a PayBean event
 * that picks the next screen. orderId and addressBean are the state these paths share.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.alipay.AlipayUtil
import com.example.laidianapp.bean.AddressBean
import com.example.laidianapp.bean.CartBean
import com.example.laidianapp.databinding.ItemGoods2Binding
import com.example.laidianapp.dialog.PayTypeDialog
import com.example.laidianapp.ext.OnPayListener
import com.example.laidianapp.ext.util.PayBean
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.example.laidianapp.wxapi.WXPayBean
import com.example.laidianapp.wxapi.WXUtil
import com.google.android.material.button.MaterialButton
import com.google.common.base.Joiner
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_confirm_order.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmOrderActivity : BaseAutoActivity() {
    /**
     * Replaced in initData by the "data" extra; getOrder reads its first entry to choose between a
     * single-item order and a cart order.
     */
    var cartBeans: ArrayList<CartBean> = ArrayList()
    /**
     * Filled with cart entry ids in the same pass as the total, then joined with commas for the
     * cart order request.
     */
    val ids = arrayListOf<Int>()
    /**
     * Stays 0 until an order is created; sent as the "id" extra to the details and success
     * screens.
     */
    var orderId = 0
    /**
     * Null until a default address loads or an AddressBean event arrives; getOrder stops with a
     * toast while it is null.
     */
    var addressBean: AddressBean? = null

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "确认订单"
        findViewById<MaterialButton>(R.id.btnConfirm).setOnClickListener {
            getOrder()
        }
        findViewById<TextView>(R.id.tvTip).setOnClickListener {
            startActivityForResult(Intent(this, AddAddressActivity::class.java), 1000)
        }
        findViewById<RelativeLayout>(R.id.rlAddress).setOnClickListener {
            startActivityForResult(Intent(this, AddressActivity::class.java), 1000)
        }
        // A missing extra, or one of another type, makes this unchecked cast throw.
        cartBeans = intent.getSerializableExtra("data") as ArrayList<CartBean>
        val adapter = BaseAdapter<ItemGoods2Binding, CartBean>(R.layout.item_goods_2, null)
        adapter.setOnBindViewHolder { binding, i ->
            val binding = binding as ItemGoods2Binding
            val bean = adapter.list[i]
            Glide.with(this).load(bean.goods.cover).apply(Util.getOptions(R.mipmap.yue_title))
                .into(binding.ivHead)
            binding.tvGoodsName.text = bean.goods.short_title
            // Only the first attribute group, if any, is searched, and if several children match,
            // the last title stays.
            bean.goods.attributes.getOrNull(0)?.child.orEmpty().forEach {
                if (it.attribute_key == bean.attr) {
                    binding.tvAttr.text = it.title
                }
            }
            binding.tvPrice.text = "￥ " + bean.goods.discount_price
            binding.tvCount.text = "x" + bean.num
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // Clearing first makes the adapter show exactly cartBeans and nothing left from before.
        adapter.list.clear()
        adapter.addList(cartBeans)
        // Adds discount_price × num per entry, so "10" × 1 and "5.5" × 1 give 15.5, which is appended
        // to the label text. Cart ids are collected in the same pass.
        var total = 0.0
        cartBeans.forEach {
            total += it.goods.discount_price.toDouble() * it.num
            ids.add(it.id)
        }
        // Double.toString is used as is, so a total of 15 shows as "15.0".
        tvTotal.append(total.toString())
        getAddressList()
    }

    fun getAddressList() {
        RequestTools.getService()
            .addressList()
            .subscribe(Consumer {
                if (it.code.equals(0)) {
                    it.data.forEach { bean ->
                        if (bean.is_default == 1 && addressBean == null) {
                            // The default fills in only while no address is set, so an address
                            // picked earlier stays.
                            addressBean = bean
                            tvName.text = bean.user_name
                            tvPhone.text = bean.mobile
                            tvAddress.text = bean.province
                            tvAddress.append(bean.city)
                            tvAddress.append(bean.area)
                            tvAddress.append(bean.address)
                        }
                    }
                    // With no default address in the response and none chosen earlier, the address
                    // block is hidden and the add-address tip is shown instead.
                    rlAddress.visibility = if (addressBean == null) View.GONE else View.VISIBLE
                    tvTip.visibility = if (addressBean == null) View.VISIBLE else View.GONE
                } else {
                    showToast(it.message)
                }
            }, Consumer {
                showToast(it.message)
            })
    }

    fun getOrder() {

        if (addressBean == null) {
            showToast("请添加收获地址")
            return
        }

        // An id of zero or less on the first entry marks a direct purchase: the order is built
        // from that entry's goods_id, attr and num alone, and later entries are ignored. Otherwise
        // every collected cart id is sent, e.g. ids 3, 7 and 9 as "3,7,9".
        val observable = if (cartBeans[0].id <= 0) RequestTools.getService()
            .getOrder(cartBeans[0].goods_id.toString(), cartBeans[0].attr, cartBeans[0].num.toString())
        else
            RequestTools.getService()
                .getOrder(Joiner.on(",").join(ids))

        observable.subscribe(Consumer {
            if (it.code == 0) {
                orderId = it.data.id
                val dialog = PayTypeDialog()
                dialog.setOnPayListener(object : OnPayListener {
                    override fun onPayListener(type: Int) {
                        // Type 0 opens the details of the new order and closes this screen without
                        // paying. Any other type goes on as pay_way, so 1 becomes "1" for WeChat.
                        if (type == 0) {
                            var intent = Intent(
                                this@ConfirmOrderActivity,
                                OrderDetailsActivity::class.java
                            )
                            intent.putExtra("id", orderId.toString())
                            startActivity(intent)
                            finish()
                        }else{
                            // The non-null assertion rests on the check at the top of getOrder,
                            // since addressBean is only ever assigned non-null values.
                            oirderPay(it.data.id.toString(),type.toString(),addressBean!!.id.toString())
                        }

                    }
                })
                dialog.show(supportFragmentManager, "PayTypeDialog")
            } else {
                showToast(it.message)
            }
        }, Consumer {
            showToast(it.message)
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_order
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread. ERR_OK opens the success screen and any other result opens the
     * order details, both carrying orderId; this screen finishes either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResp(paybean: PayBean) {
        if (paybean.payResult == BaseResp.ErrCode.ERR_OK) {
            startActivity(Intent(this, PaySuccessActivity::class.java).putExtra("id", orderId.toString()))
        } else {
            var intent = Intent(this, OrderDetailsActivity::class.java)
            intent.putExtra("id", orderId.toString())
            startActivity(intent)
        }
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressBean(bean: AddressBean) {
        addressBean = bean
        tvName.text = bean.user_name
        tvPhone.text = bean.mobile
        tvAddress.text = bean.province
        tvAddress.append(bean.city)
        tvAddress.append(bean.area)
        tvAddress.append(bean.address)

    }


    /**
     * "1" requests WeChat parameters and hands them to WXUtil, and "2" requests Alipay content for
     * AlipayUtil. Any other value sends no request.
     */
    fun oirderPay(order_id: String, pay_way: String, address_id: String) {
        if (pay_way.equals("1")) {
            RequestTools.getService().oirderPay(order_id, pay_way, address_id)
                .subscribe(Consumer<WXPayBean> {
                    if (it != null) {
                        WXUtil.WXPay(this, it)
                    }
                }, Consumer {
                    showToast(it.message)
                })
        } else if (pay_way.equals("2")) {
            RequestTools.getService().oirderAliPay(order_id, pay_way, address_id)
                .subscribe(Consumer {
                    if (it != null) {
                        AlipayUtil.AliPay(this, it.data.content)
                    }
                }, Consumer {
                    showToast(it.message)
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both address screens are started with 1000, so returning from either one reloads the
        // list. Because a set addressBean is kept, the reload changes the display only while no
        // address has been chosen.
        when (requestCode) {
            1000 ->{
                getAddressList()
            }
        }
    }
}
