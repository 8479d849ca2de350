/*
 * Shows the user's orders under six status tabs, and lets each order be paid, reviewed or opened
 * in detail. A tab click or the launching intent passes an (order_status, pay_status) pair to
 * getOrderList. That method moves the indicator, fetches the matching orders and replaces the rows
 * of the outer adapter. Each row binds its own nested goods list, and derives its status text and
 * action button from pay_status first and order_status second. The current filter pair is kept as
 * intent extras, so a later PayBean event reloads the same tab. addressBean is filled
 * asynchronously and must be set before a payment can start.
 */
package com.example.laidianapp.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.alipay.AlipayUtil
import com.example.laidianapp.bean.AddressBean
import com.example.laidianapp.bean.OrderBean
import com.example.laidianapp.databinding.ItemGoods2Binding
import com.example.laidianapp.databinding.ItemOrderListBinding
import com.example.laidianapp.dialog.PayTypeDialog
import com.example.laidianapp.ext.OnPayListener
import com.example.laidianapp.ext.util.PayBean
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.ext.view.ScaleTransitionPagerTitleView
import com.example.laidianapp.network.RequestTools
import com.example.laidianapp.wxapi.WXUtil
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

import io.reactivex.functions.Consumer


import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderListActivity : BaseAutoActivity() {
    /**
     * Tab titles by index. getCount, the click mapping below and the onPageSelected pages in
     * getOrderList all assume this order, so reordering the array means changing all three.
     */
    val strs: Array<String> by lazy {
        arrayOf("全部", "待付款", "待发货", "待收货", "已完成", "已评价")
    }
    /**
     * Assigned in initData before the first getOrderList call, because the response callback
     * dereferences it with !!.
     */
    var adapter: BaseAdapter<ItemOrderListBinding, OrderBean.ListBean>?=null

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text="我的订单"

        val commonNavigator =
            CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val commonPagerTitleView: SimplePagerTitleView = ScaleTransitionPagerTitleView(context)
                //设置标题
                commonPagerTitleView.text = strs[index]
                //设置正常文字颜色
                commonPagerTitleView.normalColor = Color.parseColor("#AFAFB3")
                //设置选中文字颜色
                commonPagerTitleView.selectedColor = Color.parseColor("#323233");
                //设置文字点击事件
                commonPagerTitleView.setOnClickListener {
                    // The indicator has no pager driving it here, so it is moved by hand. 0 is the
                    // idle scroll state, which lets the indicator settle on the selected tab.
                    Log.e(TAG, "---" + strs[index])
                    findViewById<MagicIndicator>(R.id.indicator).onPageSelected(index)
                    findViewById<MagicIndicator>(R.id.indicator).onPageScrollStateChanged(0);
                    // Tab to filter pair: 0 loads all orders, 1 loads unpaid orders, and 2 to 5
                    // load order_status 0 to 3. For tabs 2 to 5 the pay_status of 1 is only stored
                    // in the intent, because getOrderList reads pay_status only when order_status
                    // is -1.
                    when(index){
                        0 -> getOrderList(-1, -1)
                        1 -> getOrderList(-1, 0)
                        2 -> getOrderList(0, 1)
                        3 -> getOrderList(1, 1)
                        4 -> getOrderList(2, 1)
                        5 -> getOrderList(3, 1)
                    }

                }
                return commonPagerTitleView
            }

            override fun getCount(): Int {
                return strs.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                // The line indicator is 5dp tall and drawn 39dp from the top. It accelerates as it
                // leaves a tab and decelerates as it arrives.
                val indicator = LinePagerIndicator(context)
                indicator.setStartInterpolator(AccelerateInterpolator())
                indicator.setEndInterpolator(DecelerateInterpolator(1.6f))
                indicator.setYOffset(UIUtil.dip2px(context, 39.0).toFloat())
                indicator.setLineHeight(UIUtil.dip2px(context, 5.0).toFloat())
                indicator.setColors(Color.parseColor("#f57c00"))
                return indicator
            }

        }

        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator



        adapter = BaseAdapter(R.layout.item_order_list, null)
        adapter!!.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                // The cast holds because this adapter is built with R.layout.item_order_list,
                // whose generated binding is ItemOrderListBinding.
                var binding = binding as ItemOrderListBinding
                var bean=adapter!!.list[position]

                // A new goods adapter is built on every bind. Setting it on the row's inner
                // RecyclerView makes a recycled row drop the previous order's goods.
                val goodsAdapter = BaseAdapter<ItemGoods2Binding, OrderBean.ListBean.GoodsListBean>(R.layout.item_goods_2, null)
                goodsAdapter.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
                    override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                        var binding = binding as ItemGoods2Binding
                        var bean=goodsAdapter.list[position]
                        // The cover is loaded with options that Util.getOptions builds from the
                        // yue_title mipmap.
                        Glide.with(this@OrderListActivity).load(bean.goods.cover).apply(
                            Util.getOptions(
                                R.mipmap.yue_title
                            )
                        ).into(binding.ivHead)
                        binding.tvGoodsName.text=bean.goods.short_title
                        // Only the first attribute group, if any, is searched. The title of the child
                        // whose attribute_key equals the ordered attr is shown, and if nothing
                        // matches, tvAttr is left unchanged.
                        for (child in bean.goods.attributes.getOrNull(0)?.child.orEmpty()) {
                            if (child.attribute_key==bean.attr){
                                binding.tvAttr.text=child.title
                            }
                        }
                        // Shows discount_price as stored on the goods; the quantity is shown
                        // separately and is not multiplied in.
                        binding.tvPrice.text="￥ ${bean.goods.discount_price}"
                        binding.tvCount.text="x"+bean.num
                    }
                })
                binding.recyclerView.layoutManager = LinearLayoutManager(this@OrderListActivity)
                binding.recyclerView.setHasFixedSize(true)
                binding.recyclerView.adapter = goodsAdapter
                // Clearing before adding keeps the inner list equal to this order's goods_list
                // rather than growing on each rebind.
                goodsAdapter.list.clear()
                goodsAdapter.addList(bean.goods_list)


                binding.tvOrderNo.text="订单号："+bean.order_no

                // status is both shown and compared as text in onClick below, so the display
                // strings and the when branches there must stay identical.
                var status=""
                var buttonText=""

                // Both views are reset to VISIBLE before the branches, because rows are recycled
                // and a GONE set for an earlier order would otherwise persist.
                binding.btnFinish.visibility= View.VISIBLE
                binding.rlWaybill.visibility= View.VISIBLE
                // pay_status 0 takes precedence over order_status. Example: an order with
                // pay_status 0 and order_status 1 shows 未付款 with 立即付款. An order_status outside 0
                // to 3 leaves both texts empty while the button stays visible.
                if (bean.pay_status==0){
                    status="未付款"
                    binding.rlWaybill.visibility= View.GONE
                    buttonText="立即付款"
                }else{
                    when(bean.order_status){
                        0 ->{
                            status="待发货"
                            buttonText="立即收货"
                            binding.btnFinish.visibility= View.GONE
                        }
                        1 ->{
                            status="待收货"
                            buttonText="立即收货"
                        }
                        2->{
                            status="已完成"
                            buttonText="立即评价"
                        }
                        3->{
                            status="已评价"
                            buttonText="立即评价"
                            binding.btnFinish.visibility= View.GONE
                        }
                    }
                }

                binding.btnFinish.text =buttonText
                binding.tvOrderStatus.text=status
                // The listener captures this bind's status and bean, so a click acts on the order
                // shown in the row at bind time.
                binding.btnFinish.setOnClickListener(object : View.OnClickListener {


                    override fun onClick(v: View) {

                        when(status){
                            "未付款" ->{
                                // A new dialog is made on each click. Its listener receives the
                                // chosen pay type, and oirderPay handles only "1" and "2".
                                var payTypeDialog=PayTypeDialog()
                                payTypeDialog.listener= object : OnPayListener {
                                    override fun onPayListener(payType: Int) {
                                        // The dialog's pay type is passed on as pay_way. addressBean
                                        // is null until getAddressList has found a default
                                        // address; until then the user is asked for one.
                                        if (addressBean == null) {
                                            showToast("请添加收获地址")
                                            return
                                        }
                                        oirderPay(
                                            bean.id.toString(), payType.toString(),
                                            addressBean!!.id.toString()
                                        )
                                    }
                                }
                                payTypeDialog.show(supportFragmentManager, "PayTypeDialog")
                            }
                            "待收货" ->{


                            }
                            "已完成" ->{

                                // The whole order bean is passed under "bean", so
                                // OrderBean.ListBean must be a type that putExtra accepts.
                                startActivity(
                                    Intent(
                                        this@OrderListActivity,
                                        EvaluateActivity::class.java
                                    ).putExtra("bean", bean)
                                )


                            }
                        }
                    }
                })

                binding.btnExt.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // The details screen receives only the order id, as a string extra named
                        // "id".
                        startActivity(
                            Intent(
                                this@OrderListActivity,
                                OrderDetailsActivity::class.java
                            ).putExtra("id",bean.id.toString())
                        )

                    }
                })
            }
        })
        // The outer list uses a vertical LinearLayoutManager backed by the shared row adapter.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter

        // The first load uses the launching intent. With no extras, the defaults (-1, 0) select
        // tab 1 and request unpaid orders, not all orders.
        getOrderList(
            intent.getIntExtra("order_status",-1),
            intent.getIntExtra("pay_status",0)
        )
        // Runs independently of the order request. A pay click made before this finishes finds
        // addressBean null and shows the toast instead.
        getAddressList()
    }
    /**
     * Reloads the list for one filter and moves the indicator to the matching tab, so the tab
     * follows even when loading starts from the intent or a payment result. The pair is written
     * back into the intent so onResp can repeat the last filter. Example: (-1, 0) selects page 1
     * and requests pay_status 0; (-1, any other) selects page 0 and requests everything.
     */
    fun getOrderList(order_status:Int,pay_status:Int){
        intent.putExtra("order_status",order_status)
        intent.putExtra("pay_status",pay_status)
        // Each branch selects the tab and builds the request together. Example: (2, 1) selects
        // page 4 and sends order_status "2". (-1, 5) selects page 0 and sends no filter, as does
        // any order_status outside -1 to 3.
        var observable=when(order_status){
            -1 ->{
                if (pay_status==0){
                    findViewById<MagicIndicator>(R.id.indicator).onPageSelected(1)
                    RequestTools.getService().getOrderList(pay_status = "0")
                }else{
                    findViewById<MagicIndicator>(R.id.indicator).onPageSelected(0)
                    RequestTools.getService().getOrderList()

                }
            }
            0 -> {
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(2)
                RequestTools.getService().getOrderList(order_status = "0")
            }
            1 -> {
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(3)
                RequestTools.getService().getOrderList(order_status = "1")
            }
            2 -> {
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(4)
                RequestTools.getService().getOrderList(order_status = "2")

            }
            3 -> {
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(5)
                RequestTools.getService().getOrderList(order_status = "3")

            }
            else ->{
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(0)
                RequestTools.getService().getOrderList()
            }
        }

        // Only code 0 counts as success. Any other code, or an error from the request itself,
        // shows a toast and leaves the list unchanged.
        observable.subscribe(Consumer {
            if (it.code==0){
                // An answer for a tab left since is dropped. The list is cleared before adding, so
                // each response replaces the previous tab's orders instead of appending to them.
                if (intent.getIntExtra("order_status",-1)!=order_status || intent.getIntExtra("pay_status",0)!=pay_status) return@Consumer
                adapter!!.list.clear()
                adapter!!.addList(it.data.list)
            }else{
                showToast(it.message)
            }
        }, Consumer {
            showToast(it.message)
        })


    }
    /**
     * Stays null when no address has is_default 1, or when the request fails. It is read only by
     * the pay listener.
     */
    var addressBean: AddressBean? =null
    fun getAddressList(){
        RequestTools.getService().addressList().subscribe(Consumer {
            if (it.code == 0) {
                // The loop does not stop at the first match, so when several addresses are marked
                // default the last one in the response is kept.
                for (bean in it.data) {
                    if (bean.is_default == 1) {
                        addressBean = bean
                    }
                }
            } else {
                showToast(it.message)
            }
        }, Consumer {
            showToast(it.message)
        })
    }

    fun oirderPay(order_id:String,pay_way:String,address_id:String){

        // pay_way "1" goes through WeChat Pay with the whole response, and "2" goes through Alipay
        // with data.content. Any other value sends no request.
        if (pay_way=="1"){
            RequestTools.getService().oirderPay(order_id, pay_way, address_id)
                .subscribe(Consumer {
                    if (it != null) {
                        WXUtil.WXPay(this, it)
                    }
                }, Consumer {

                    showToast(it.message)

                })
        }else if(pay_way=="2"){
            RequestTools.getService().oirderAliPay(order_id, pay_way, address_id)
                .subscribe(Consumer {
                    if (it != null) {
                        // Only the data.content field of the Alipay response is handed to
                        // AlipayUtil.AliPay.
                        AlipayUtil.AliPay(this@OrderListActivity, it.data.content)

                    }
                }, Consumer {
                    showToast(it.message)
                })
        }
    }

    /**
     * Returning true asks for EventBus registration, which onResp needs in order to receive
     * PayBean events.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Delivered on the main thread, which getOrderList requires because it updates the indicator.
     * Only ERR_OK from the WeChat SDK codes triggers a reload, using the filter last stored in the
     * intent. Any other result leaves the list as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResp(paybean: PayBean) {
        if (paybean.payResult==BaseResp.ErrCode.ERR_OK){
            getOrderList(
                intent.getIntExtra("order_status",-1),
                intent.getIntExtra("pay_status",0)
            )
        }

    }
    /**
     * Supplies the layout holding the tvTitle, indicator and recyclerView views that initData
     * looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }
}
