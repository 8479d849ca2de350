/*
 * Shows a vertical list of coupons fetched from the service, and opens a CodeDialog for the coupon
 * that is tapped. initData builds the adapter, registers this activity as its bind callback and
 * sets the click listener, attaches the adapter to the RecyclerView, and then calls getCoupon. A
 * successful response from getCoupon replaces the adapter's list. Every method uses the nullable
 * adapter field, so binding and the request both depend on initData having assigned it first.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.CouponBean
import com.example.laidianapp.databinding.ItemCouponBinding
import com.example.laidianapp.dialog.CodeDialog
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import io.reactivex.functions.Consumer

class CouponsActivity : BaseAutoActivity(),BaseAdapter.OnBindViewHolder {

    /**
     * Assigned once in initData. The bind callback, the click listener and getCoupon all
     * dereference it with !!, so nothing may touch it before initData runs.
     */
    var adapter : BaseAdapter<ItemCouponBinding ,CouponBean.ListBean> ?= null

    override fun initData(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "优惠卷"

        adapter = BaseAdapter(R.layout.item_coupon,null)
        adapter!!.setOnBindViewHolder(this)

        adapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int) {
                val dialog = CodeDialog()
                val bundle = Bundle()
                // The tapped ListBean reaches CodeDialog under the key "bean" through
                // putSerializable, so the dialog must read that same key and the bean type has to
                // stay Serializable.
                bundle.putSerializable("bean",adapter!!.list.get(position))
                dialog.arguments = bundle
                dialog.show(supportFragmentManager,"CodeDialog")
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Requested last, after the adapter is attached, so the response has an adapter to fill.
        getCoupon()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_currency
    }

    override fun onBindViewHolder(dataView: ViewDataBinding?, position: Int) {
        dataView as ItemCouponBinding
        val bean = adapter!!.list.get(position)

        // Status 2 and status 1 each get their own background. Every other value, including 0 and
        // unknown codes, falls back to coupon0.
        when {
            bean.status == 2 ->{
                dataView.rlCoupon.setBackgroundResource(R.mipmap.coupon1)
            }
            bean.status == 1 ->{
                dataView.rlCoupon.setBackgroundResource(R.mipmap.coupon2)
            }
            else ->{
                dataView.rlCoupon.setBackgroundResource(R.mipmap.coupon0)
            }
        }
        dataView.tvBusinessInfo.text = bean.video_coupon.business_info
        // Drops the last three characters of the price string, so "20.00" shows as "20". A string
        // shorter than three characters makes subSequence throw.
        dataView.tvValue.text = bean.video_coupon.price.subSequence(0,bean.video_coupon.price.length-3)
        dataView.tvMin.text = "满" + bean.video_coupon.min_price.subSequence(0,bean.video_coupon.min_price.length-3) + "元可用"
        dataView.tvName.text = bean.video_coupon.title

        // Keeps only the first ten characters of end_at. A shorter string makes subSequence throw
        // an index exception.
        dataView.tvTime.text = "有效期至" + bean.video_coupon.end_at.subSequence(0,10)

    }

    fun getCoupon(){
        RequestTools
            .getService()
            .getCoupons("1")
            .subscribe(Consumer<Bean<CouponBean>> {
                // A code of 0 counts as success. The old items are cleared before the new list is
                // added, so a repeated call replaces the list instead of appending to it. Any
                // other code, or a transport error, only shows the message as a toast.
                if (it.code == 0){
                    adapter!!.list.clear()
                    adapter!!.addList(it.data.list)
                }else{
                    showToast(it.message)
                }
            },Consumer<Throwable> {
                showToast(it.message)
            })
    }

}
