/*
 * Shows the saved addresses and lets the user pick, edit or add one. The list loads on start and
 * loads again whenever a screen started with request code 100 returns. Picking a row posts that
 * AddressBean on the default EventBus and closes the screen, so the address reaches the caller as
 * an event rather than as an activity result.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.laidianapp.R
import com.example.laidianapp.bean.AddressBean
import com.example.laidianapp.databinding.ItemAddressBinding
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import kotlinx.android.synthetic.main.activity_address_list.*
import org.greenrobot.eventbus.EventBus

class AddressActivity : BaseAutoActivity() {

    /**
     * Assigned at the start of initData. The bind and click callbacks read its list by position.
     */
    private lateinit var adapter: BaseAdapter<ItemAddressBinding, AddressBean>
    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "收货地址"
        adapter = BaseAdapter(R.layout.item_address, null)
        adapter.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(
                binding: ViewDataBinding?,
                i: Int
            ) {
                // This cast relies on item_address being a data binding layout that generates
                // ItemAddressBinding.
                val itemBinding = binding as ItemAddressBinding
                val bean = adapter.list[i]
                itemBinding.tvName.text = bean.user_name
                itemBinding.tvPhone.text = bean.mobile
                // The parts are joined with no separator, so 湖北省, 武汉市, 洪山区 and "Room 1" display as
                // 湖北省武汉市洪山区Room 1.
                var address = "${bean.province}${bean.city}${bean.area}${bean.address}"
                itemBinding.tvAddress.text = address
                // The listener is set again on every bind, so it captures the bean of the row
                // currently shown.
                itemBinding.ivEditAddress.setOnClickListener {
                    val intent = Intent(
                        this@AddressActivity,
                        ModifyAddressActivity::class.java
                    )
                    intent.putExtra("bean", bean)
                    // Editing and adding share request code 100, and both lead to a reload in
                    // onActivityResult.
                    startActivityForResult(intent, 100)
                }
            }
        })
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(i: Int) {
                // This post is not sticky, so only subscribers registered at that moment receive
                // the address.
                EventBus.getDefault().post(adapter.list[i])
                finish()
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        btnAddAddress.setOnClickListener {
            startActivityForResult(Intent(
                this@AddressActivity,
                AddAddressActivity::class.java
            ), 100)
        }


        getAddressList()
    }

    /**
     * A success response replaces the rows by clearing before appending, so repeated reloads do
     * not duplicate them. A non-zero code or an error keeps the current rows and shows a toast.
     */
    fun getAddressList() {
        RequestTools.getService().addressList()
            .subscribe({
                if (it.code == 0) {
                    adapter.list.clear()
                    adapter.addList(it.data)
                } else {
                    showToast(it.message)
                }
            }, { t: Throwable ->
                showToast(t.message)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so the list reloads even when the child screen was
        // cancelled.
        if (requestCode == 100) {
            getAddressList()
        }
    }
}
