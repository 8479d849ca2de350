/*
 * Shows one order, identified by the "id" string extra, and lets an unpaid order be paid with
 * WeChat or Alipay. initData builds the goods-row adapter and then starts the default-address and
 * order-detail requests. The order reply sets the title, the button labels and the goods rows. The
 * title text also serves as the order state: the finish button reads it back to decide what a tap
 * does, so a tap opens PayTypeDialog only after the reply has set 未付款. The chosen pay type goes
 * through oirderPay to the WeChat or Alipay request, and a PayBean event carrying ERR_OK makes
 * getOrderDetails run again to refresh the screen.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.alipay.AlipayUtil
import com.example.laidianapp.bean.AddressBean
import com.example.laidianapp.bean.OrderDetailsBean
import com.example.laidianapp.databinding.ItemOrderDetailsBinding
import com.example.laidianapp.dialog.PayTypeDialog
import com.example.laidianapp.ext.OnPayListener
import com.example.laidianapp.ext.util.PayBean
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.example.laidianapp.wxapi.WXUtil
import com.google.android.material.button.MaterialButton
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderDetailsActivity :BaseAutoActivity(){
    /**
     * Created in initData before either request starts. getOrderDetails dereferences it with !!,
     * so that method must not run before initData.
     */
    var adapter : BaseAdapter<ItemOrderDetailsBinding, OrderDetailsBean.GoodsListBean>? = null
    /**
     * Stays null until getAddressList finds an address with is_default == 1. The pay listener
     * refuses to pay while it is null.
     */
    var addressBean: AddressBean? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_order_details
    }

    override fun isInvadeStatusView() = true

    /**
     * onResp below only receives PayBean events while the activity is registered with EventBus.
     */
    override fun isRegisterEventBus() = true

    override fun getTitleLayoutView(): View? {
        return findViewById<RelativeLayout>(R.id.titleLayout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This placeholder title matches none of the click branches below, so the finish button
        // does nothing until getOrderDetails replaces the title.
        findViewById<TextView>(R.id.tvTitle).text = "订单已发货"

        setStatusViewDark(true,true)
        adapter = BaseAdapter(R.layout.item_order_details, null)
        // Each row takes its attribute label from the goods' first attribute group. A child whose
        // attribute_key equals the row's attr sets tvAttr, and when several children match, the
        // last one wins.
        adapter!!.setOnBindViewHolder { binding, position ->
            val bind = binding as ItemOrderDetailsBinding
            val bean = adapter!!.list[position]
            Glide.with(this@OrderDetailsActivity).load(bean.goods.cover).apply(Util.getOptions(R.mipmap.yue_title)).into(bind.ivHead)
            bind.tvGoodsName.text = bean.goods.short_title
            // A goods with no attribute groups shows no attribute.
            bean.goods.attributes.getOrNull(0)?.run {
                this.child.forEach {
                    if (it.attribute_key == bean.attr){
                        bind.tvAttr.text = it.title
                    }
                }
            }
            bind.tvPrice.text = "￥ ${bean.goods.discount_price}"
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@OrderDetailsActivity)
            setHasFixedSize(true)
            adapter = this@OrderDetailsActivity.adapter
        }
        // The two requests run independently, so a tap on the pay button can come before the
        // address reply. In that case the pay listener shows the missing-address toast.
        getAddressList()
        getOrderDetails()

        findViewById<MaterialButton>(R.id.btnFinish).setOnClickListener {
            // Dispatches on the title text that getOrderDetails set, not on a stored status. Of
            // the titles getOrderDetails can set, only 未付款 leads to an action here.
            when(findViewById<TextView>(R.id.tvTitle).text.toString()){
                "未付款" -> {
                    val dialog = PayTypeDialog()
                    dialog.setOnPayListener(object : OnPayListener{
                        override fun onPayListener(state: Int) {
                            // The "id" extra is asserted non-null; without a loaded default
                            // address the user is asked for one. The dialog's state is passed on
                            // as the pay_way string.
                            if (addressBean == null) {
                                showToast("请添加收获地址")
                                return
                            }
                            oirderPay(intent.getStringExtra("id")!!,state.toString(),addressBean!!.id.toString())
                        }
                    })
                    dialog.show(supportFragmentManager,"PayTypeDialog")
                }
                "待收货" ->{}
                "已完成" ->{}
            }
        }
    }

    fun getOrderDetails() {
        RequestTools.getService().getOrderDetail(intent.getStringExtra("id")!!).subscribe(Consumer {
            if (it.code == 0){
                // An unpaid order shows 未付款 whatever its order_status. For a paid order,
                // order_status 0 to 3 picks the title and the button label, and any other value
                // leaves the previous title in place.
                if (it.data.pay_status==0){
                    findViewById<TextView>(R.id.tvTitle).text = "未付款"
                    findViewById<MaterialButton>(R.id.btnFinish).text = "立即付款"
                }else{
                    when(it.data.order_status){
                        0 -> {
                            findViewById<TextView>(R.id.tvTitle).text = "待发货"
                            findViewById<MaterialButton>(R.id.btnFinish).text = "立即收货"
                        }
                        1 -> {
                            findViewById<TextView>(R.id.tvTitle).text = "待收货"
                            findViewById<MaterialButton>(R.id.btnFinish).text = "立即收货"
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tvTitle).text = "已完成"
                            findViewById<MaterialButton>(R.id.btnFinish).text = "立即评价"
                            findViewById<MaterialButton>(R.id.btnApply).visibility = View.VISIBLE
                            // The listener captures this reply, so the invoice screen receives the
                            // order_no of the latest load as its orderNum extra.
                            findViewById<MaterialButton>(R.id.btnApply).setOnClickListener(
                                object : View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        val intent = Intent(this@OrderDetailsActivity, ApplyInvoiceActivity::class.java)
                                        intent.putExtra("orderNum",it.data.order_no)
                                        startActivity(intent)
                                    }
                                }
                            )
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tvTitle).text = "已评价"
                            findViewById<MaterialButton>(R.id.btnFinish).text = "立即评价"
                            findViewById<MaterialButton>(R.id.btnApply).visibility = View.VISIBLE
                            // An order that is already evaluated gets the same invoice entry as a
                            // completed one.
                            findViewById<MaterialButton>(R.id.btnApply).setOnClickListener(
                                object : View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        val intent = Intent(this@OrderDetailsActivity, ApplyInvoiceActivity::class.java)
                                        intent.putExtra("orderNum",it.data.order_no)
                                        startActivity(intent)
                                    }
                                }
                            )
                        }
                    }
                }
                findViewById<TextView>(R.id.tvOrderNo).text = it.data.order_no
                findViewById<TextView>(R.id.tvOrderTime).text = it.data.created_at
                // For example, pay_way 1 shows 微信支付 and 2 shows 支付宝支付, while 0, 3 or any other
                // value falls through to 余额支付.
                findViewById<TextView>(R.id.tvPayType).text = when(it.data.pay_way){
                    1 -> "微信支付"
                    2 -> "支付宝支付"
                    else -> "余额支付"
                }
                // Each load replaces the total and the goods rows, so a reload after paying shows them once.
                findViewById<TextView>(R.id.tvPrice).text = "实付款：￥${it.data.total_price}"
                adapter!!.list.clear()
                adapter!!.addList(it.data.goods_list)

            }else showToast(it.message)
        },Consumer {
            showToast(it.message)
        })
    }

    fun getAddressList() {
        RequestTools.getService().addressList().subscribe(Consumer {
            if (it.code==0){
                // If several addresses are flagged as default, the last one in the list wins. If
                // none is flagged, addressBean keeps its earlier value.
                it.data.forEach {
                    if (it.is_default==1){
                        addressBean = it
                    }
                }
            }else showToast(it.message)
        },Consumer {
            showToast(it.message)
        })
    }

    /**
     * 创建支付订单
     */
    fun oirderPay(order_id:String,pay_way:String,address_id:String) {
        // pay_way is the dialog's state turned into a string. "1" goes to the WeChat request and
        // "2" to the Alipay request; any other value sends no request at all.
        when(pay_way){
            "1"->{
                RequestTools.getService().oirderPay(order_id,pay_way,address_id).subscribe(Consumer {
                    if (it != null) {
                        // The whole WeChat reply object is handed to WXUtil.WXPay together with
                        // this activity.
                        WXUtil.WXPay(this@OrderDetailsActivity,it)
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        showToast(t!!.message)
                    }
                })
            }
            "2"->{
                RequestTools.getService().oirderAliPay(order_id,pay_way,address_id).subscribe(Consumer {
                    if (it != null) {
                        // Only the data.content string of the Alipay reply is passed on to
                        // AlipayUtil.AliPay.
                        AlipayUtil.AliPay(this@OrderDetailsActivity, it.data.content)
                    }
                },object : Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        showToast(t!!.message)
                    }
                })
            }
        }
    }

    /**
     * Delivered on the main thread, so getOrderDetails can update views directly. Only a payResult
     * equal to ERR_OK reloads the order; any other result leaves the screen as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResp(paybean : PayBean){
        if (paybean.payResult == BaseResp.ErrCode.ERR_OK){
            getOrderDetails()
        }
    }
}
