/*
 * Builds the account page: it shows the signed-in user's avatar, name, phone, balance and agent
 * badge, links header, order and menu entries to their screens, and lists call records with coupon
 * and dial actions. initData sets up the RecyclerView first, then the click handlers, then
 * requests the profile. onResume reloads the call records each time the page comes back, and
 * handling that response needs the adapter that initRecyclerView creates. Profile data arrives two
 * ways: directly from getUserInfo, and through a sticky EventBus UserInfoBean handled by userData,
 * which getUserInfo itself posts.
 */
package com.example.laidianapp.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.activity.CashOutActivity
import com.example.laidianapp.activity.CouponsActivity
import com.example.laidianapp.activity.DailiActivity
import com.example.laidianapp.activity.LoginActivity
import com.example.laidianapp.activity.MsgNoticeActivity
import com.example.laidianapp.activity.MyBalanceActivity
import com.example.laidianapp.activity.MyCollectActivity
import com.example.laidianapp.activity.MySettingActivity
import com.example.laidianapp.activity.MyVideoActivity
import com.example.laidianapp.activity.OrderListActivity
import com.example.laidianapp.activity.ShareActivity
import com.example.laidianapp.activity.ShoppingCartActivity
import com.example.laidianapp.activity.UserDataActivity
import com.example.laidianapp.activity.WriteOffActivity
import com.example.laidianapp.bean.CallLogBean
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.databinding.ItemCalledRecordBinding
import com.example.laidianapp.dialog.Code1Dialog
import com.example.laidianapp.dialog.GifDialog
import com.example.laidianapp.dialog.TipDialog
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.permissionx.guolindev.PermissionX
import com.makeramen.roundedimageview.RoundedImageView
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoFragment
import com.zm.basejava.utils.SpUtil

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BaseAutoFragment() {

    override fun getLayoutID(): Int {
        return R.layout.fragment_me
    }

    /**
     * True because userData is an EventBus subscriber and can only receive UserInfoBean events
     * while this fragment is registered.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * requireView() throws if the base fragment asks for this before the fragment's view exists.
     */
    override fun getTitleLayoutView(): View? {
        return requireView().findViewById(R.id.titleLayout)
    }

    override fun initData() {
        super.initData()
        // Must run before any callLog response is handled, since callLog uses adapter with !! and
        // throws while it is still null.
        initRecyclerView()


        requireView().findViewById<RoundedImageView>(R.id.ivHead).setOnClickListener {
            startActivity(Intent(context, UserDataActivity::class.java))
        }
        // Name and phone reuse the avatar's click handler through callOnClick, so all three open
        // UserDataActivity.
        requireView().findViewById<TextView>(R.id.tvName).setOnClickListener { requireView().findViewById<RoundedImageView>(R.id.ivHead).callOnClick() }
        requireView().findViewById<TextView>(R.id.tvPhone).setOnClickListener { requireView().findViewById<RoundedImageView>(R.id.ivHead).callOnClick() }
        requireView().findViewById<ImageView>(R.id.ivVip).setOnClickListener {
            startActivity(Intent(context, DailiActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.llYue).setOnClickListener {
            startActivity(Intent(context, MyBalanceActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvCashOut).setOnClickListener {
            startActivity(Intent(context, CashOutActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.ivCollect).setOnClickListener {
            startActivity(Intent(context, MyCollectActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.ivMsgNotice).setOnClickListener {
            startActivity(Intent(context, MsgNoticeActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.ivSetting).setOnClickListener {
           startActivity(Intent(context, MySettingActivity::class.java))
        }


        // Each order entry opens OrderListActivity with an order_status and pay_status pair:
        // tvAllOrder sends -1/-1, tvOrder1 sends -1/0, tvOrder2 sends 0/1, tvOrder3 sends 1/1 and
        // tvOrder4 sends 2/1.
        requireView().findViewById<TextView>(R.id.tvAllOrder).setOnClickListener {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra("order_status", -1)
            intent.putExtra("pay_status", -1)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tvOrder1).setOnClickListener {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra("order_status", -1)
            intent.putExtra("pay_status", 0)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tvOrder2).setOnClickListener {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra("order_status", 0)
            intent.putExtra("pay_status", 1)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tvOrder3).setOnClickListener {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra("order_status", 1)
            intent.putExtra("pay_status", 1)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tvOrder4).setOnClickListener {
            val intent = Intent(context, OrderListActivity::class.java)
            intent.putExtra("order_status", 2)
            intent.putExtra("pay_status", 1)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tvShopCart).setOnClickListener {
            startActivity(Intent(context, ShoppingCartActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvCoupon).setOnClickListener {
            startActivity(Intent(context, CouponsActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener {
            startActivity(Intent(context, ShareActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvWriteOff).setOnClickListener {
            startActivity(Intent(context, WriteOffActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvMyVideo).setOnClickListener {
            startActivity(Intent(context, MyVideoActivity::class.java))
        }

        // Runs once per initData and is not repeated in onResume, so later profile changes reach
        // this page only through the sticky UserInfoBean event.
        getUserInfo()
    }

    override fun onResume() {
        super.onResume()
        baseActivity.setStatusViewDark(false, true)
        // Runs on every resume, so coming back from another screen refreshes the call-record list.
        callLog()
    }

    /**
     * Null until initRecyclerView runs; the bind callback and callLog both dereference it with !!.
     */
    var adapter: BaseAdapter<ItemCalledRecordBinding, CallLogBean.ListBean>? = null
    private fun initRecyclerView() {
        // The adapter starts with null data; rows appear only after callLog adds the server's
        // list.
        adapter = BaseAdapter(R.layout.item_called_record, null)
        adapter!!.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder{
            @SuppressLint("SetTextI18n")
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                // The cast holds because the adapter is built on item_called_record, whose
                // data-binding class is ItemCalledRecordBinding.
                val itemBinding = binding as ItemCalledRecordBinding
                val bean = adapter!!.list[position]
                // context!! throws if a row binds while the fragment is detached.
                Glide.with(context!!).load(bean.cover).apply(Util.getOptions()).into(itemBinding.ivVideo)
                itemBinding.tvName.text = bean.title
                itemBinding.tvPhone.text = bean.mobile
                itemBinding.tvAddress.text = bean.address
                // For example, a price of 12.5 is shown as ￥12.5.
                itemBinding.tvPrice.text = "￥" + bean.price.toString()
                itemBinding.tvTime.text = bean.created_at
                // A coupon_id of 0 hides the code icon; INVISIBLE rather than GONE keeps its
                // space, so the other row views do not shift.
                if (bean.coupon_id == 0) {
                    itemBinding.isCode.visibility = View.INVISIBLE
                } else {
                    itemBinding.isCode.visibility = View.VISIBLE
                    // Two-step flow: GifDialog opens first with the row's coupon, and its listener
                    // opens Code1Dialog with the same coupon in a separate Bundle, then dismisses
                    // GifDialog. Both dialogs use childFragmentManager, so they belong to this
                    // fragment.
                    itemBinding.isCode.setOnClickListener {
                        val gifDialog = GifDialog()
                        gifDialog.listener = View.OnClickListener {
                            val codeDialog = Code1Dialog()
                            val bundle = Bundle()
                            bundle.putSerializable("bean", bean.coupon)
                            codeDialog.arguments = bundle
                            codeDialog.show(childFragmentManager, "Code1Dialog")
                            gifDialog.dismiss()
                        }
                        val bundle = Bundle()
                        bundle.putSerializable("bean", bean.coupon)
                        gifDialog.arguments = bundle
                        gifDialog.show(childFragmentManager, "GifDialog")
                    }
                }
                // TextUtils.isEmpty is true for both null and "", so a missing number shows the
                // error toast, and the !! below only runs on a non-empty number.
                itemBinding.ivCall.setOnClickListener {
                    if (!TextUtils.isEmpty(bean.mobile)) {
                        callPhone(bean.mobile!!)
                    } else {
                        showToast("电话错误，不可呼叫")
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun callPhone(phoneNum: String) {
        // ACTION_CALL places the call directly, without a dialer step, so the CALL_PHONE
        // permission is asked for first; the call starts only once it is granted.
        val intent = Intent(Intent.ACTION_CALL)
        // For example, phoneNum 12345 becomes the URI tel:12345.
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        // PermissionX.init(this) ties the request to this fragment; if the permission is denied,
        // only the toast is shown and the intent is dropped.
        PermissionX.init(this)
            .permissions(Manifest.permission.CALL_PHONE)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) startActivity(intent) else showToast("你拒绝了电话权限，无法拨打电话")
            }
    }

    //获取用户信息
    @SuppressLint("SetTextI18n", "CheckResult")
    fun getUserInfo() {
        // On code 0 the profile is posted as a sticky event before the views are filled, so
        // userData may also receive this same bean. Only this path updates ivVip: vip1 when
        // is_agent is 1, vip0 for any other value. A non-zero code shows the server message, and a
        // stream error shows the throwable's message.
        RequestTools.getService().getUserInfo()
                .subscribe(Consumer { bean ->
                    if (bean.getCode() == 0) {
                        EventBus.getDefault().postSticky(bean.data)
                        Glide.with(this).load(bean.data.avatar).apply(Util.getOptions())
                                .into(requireView().findViewById(R.id.ivHead))
                        requireView().findViewById<TextView>(R.id.tvName).text = bean.data.name
                        requireView().findViewById<TextView>(R.id.tvPhone).text = bean.data.mobile
                        // For example, an amount of 100 is shown as "余额  ¥100", with two spaces
                        // after the label.
                        requireView().findViewById<TextView>(R.id.tvYue).text = "余额  ¥" + bean.data.amount
                        requireView().findViewById<ImageView>(R.id.ivVip).setImageResource(if (bean.data.is_agent == 1) R.mipmap.vip1 else R.mipmap.vip0)
                    } else {
                        showToast(bean.getMessage())
                    }
                }, Consumer { throwable -> showToast(throwable.message) })
    }

    @SuppressLint("CheckResult")
    fun callLog() {
        // Code 0 replaces the list through clear() then addList(), so repeated resumes do not
        // duplicate rows. Code 10003 opens a TipDialog. Other non-zero codes are ignored without
        // any message, and a stream error shows the throwable's message.
        RequestTools.getService().callLog()
            .subscribe(Consumer { bean ->
                if (bean.getCode() == 0) {
                    adapter!!.list.clear()
                    adapter!!.addList(bean.data.list)
                } else if (bean.code == 10003) {
                    val dialog = TipDialog()
                    val b = Bundle()
                    b.putString("content", "登录过期，请重新登录")
                    dialog.arguments = b
                    // The dialog cannot be cancelled, so the only way out is OK, which clears
                    // everything in SpUtil before starting LoginActivity.
                    dialog.isCancelable = false
                    dialog.setOkListener {
                        SpUtil.clear()
                        startActivity(Intent(context, LoginActivity::class.java))
                    }
                    dialog.show(childFragmentManager, "TipDialog")
                }
            }, Consumer { throwable -> showToast(throwable.message) })
    }


    /**
     * Sticky and on the main thread: it gets the latest UserInfoBean as soon as the fragment
     * registers, plus any later post. It refreshes avatar, name, phone and balance but never
     * ivVip, so the agent badge changes only when getUserInfo succeeds. requireView() throws if an
     * event arrives while the fragment has no view.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun userData(user: UserInfoBean) {
        Glide.with(this).load(user.avatar).apply(Util.getOptions())
            .into(requireView().findViewById(R.id.ivHead))
        requireView().findViewById<TextView>(R.id.tvName).text = user.name
        requireView().findViewById<TextView>(R.id.tvPhone).text = user.mobile
        requireView().findViewById<TextView>(R.id.tvYue).text = "余额  ¥" + user.amount
    }

}
