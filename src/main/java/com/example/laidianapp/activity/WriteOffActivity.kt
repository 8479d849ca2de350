/*
 * Shows a list of coupons that have already been redeemed and lets the user redeem a new one by
 * scanning a code. The adapter is built once in initData, and getWriteOffCoupons replaces its rows
 * on every onResume and again after a successful scan. The scan button starts ScanActivity with
 * request code 200. onActivityResult reads the scanned text for that code and sends it to
 * getCoupon.
 */
package com.example.laidianapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.CouponResult
import com.example.laidianapp.bean.WriteOffCouponsBean
import com.example.laidianapp.databinding.ItemWriteOffBinding
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.king.zxing.CameraScan
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

import io.reactivex.functions.Consumer

class WriteOffActivity : BaseAutoActivity() {

    /**
     * Assigned in initData; the !! dereferences in the bind callback and the network callbacks
     * assume that assignment has already run.
     */
    var adapter: BaseAdapter<ItemWriteOffBinding, WriteOffCouponsBean.ListBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_write_off
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "核销"


        adapter = BaseAdapter<ItemWriteOffBinding, WriteOffCouponsBean.ListBean>(
            R.layout.item_write_off, null
        )
        // Each row reads its bean from adapter.list by position, so the list and the rows shown
        // must stay in step.
        adapter!!.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                val bind: ItemWriteOffBinding = binding as ItemWriteOffBinding
                val bean = adapter!!.list[position]

                Glide.with(this@WriteOffActivity).load(bean.user.avatar).apply(Util.getOptions())
                    .into(bind.ivHead)

                bind.tvName.text = bean.user.name

                bind.tvTime.text = bean.created_at

                // Joins the two coupon numbers into one label; for example, min_price 100 and
                // price 10 give "满100减10优惠券已使用".
                bind.tvStatus.text =
                    "满" + bean.video_coupon.min_price + "减" + bean.video_coupon.price + "优惠券已使用"
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

        // Tells RecyclerView that adapter content changes do not change its own size.
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter




        findViewById<FrameLayout>(R.id.flScanCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Request code 200 is the one that onActivityResult checks before it redeems a
                // scanned code.
                startActivityForResult(Intent(this@WriteOffActivity,ScanActivity::class.java),200)
            }
        })

        findViewById<FrameLayout>(R.id.flEditCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses request code 300, which is kept separate from the scan's 200.
                startActivityForResult(Intent(this@WriteOffActivity,CodeActivity::class.java),300)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Reloads the list each time the screen comes back to the foreground, including when the
        // scan or code screens close.
        getWriteOffCoupons()
    }


    /**
     * On code 0 the list is replaced with the server's rows. Any other code shows the server
     * message, and a failed request shows the throwable's message.
     */
    fun getWriteOffCoupons(){
        RequestTools.getService().getWriteOffCoupons().subscribe(object : Consumer<Bean<WriteOffCouponsBean>> {
            override fun accept(t: Bean<WriteOffCouponsBean>?) {
                if (t!!.code==0){
                    // Clearing before addList keeps repeated refreshes from stacking duplicate
                    // rows.
                    adapter!!.list.clear()
                    adapter!!.addList(t.data.list)
                }else{
                    showToast(t.message)
                }
            }
        }, object :Consumer<Throwable>{
            override fun accept(t: Throwable?) {
                showToast(t!!.message)
            }
        });
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            // A null or empty scan result skips the redeem request entirely.
            val result = CameraScan.parseScanResult(data)
            if (!TextUtils.isEmpty(result)) {
                RequestTools.getService().getCoupon(result!!).subscribe(object : Consumer<Bean<CouponResult>> {
                    override fun accept(t: Bean<CouponResult>?) {
                        if (t!!.code==0){
                            showToast("核销成功")
                            // Reloads after a successful redeem so that the newly used coupon
                            // appears in the list.
                            getWriteOffCoupons()
                        }else{
                            showToast(t.message)
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                        showToast(t!!.message)
                    }
                });
            }
        }

    }


}
