/*
 * Shows the goods of one category in a scrolling list. The screen title comes from the "name"
 * extra, and the "id" extra is sent with a fixed "1" to getGoodsListType. A response with code 0
 * is appended to the adapter that backs the RecyclerView, and tapping a row opens
 * GoodsDetailsActivity with that row's id. initData must create the adapter before it calls
 * getGoodsList, because the success callback writes into the adapter.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.GoodsBean
import com.example.laidianapp.databinding.ItemGoods1Binding
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

import io.reactivex.functions.Consumer

class GoodsListActivity : BaseAutoActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_currency1
    }

     /**
      * Assigned in initData before getGoodsList runs; reading it earlier throws
      * UninitializedPropertyAccessException.
      */
     lateinit var adapter: BaseAdapter<ItemGoods1Binding, GoodsBean.ListBean>

    override fun initData(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = intent.getStringExtra("name")
        // Created with null data, so the list starts empty until the request appends rows through
        // addList.
        adapter = BaseAdapter<ItemGoods1Binding, GoodsBean.ListBean>(R.layout.item_goods_1, null)
        adapter.onItemClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                val intent = Intent(this@GoodsListActivity, GoodsDetailsActivity::class.java)
                // The id is read from adapter.list at the clicked position, so the list and the
                // rows on screen must stay in step.
                intent.putExtra("id", adapter.list[position].id)
                startActivity(intent)
            }
        }

        adapter.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding, position: Int) {
                (binding as ItemGoods1Binding).apply {
                    adapter.list[position].let {
                        Glide.with(this@GoodsListActivity).load(it.cover).into(ivHead)
                        tvName.text = it.title
                        // The price is joined to the currency sign as text, e.g. a price of 12.5
                        // shows as "￥12.5".
                        tvPrice.text = "￥" + it.price
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        getGoodsList()
    }

    fun getGoodsList() {
        // If no "id" extra was passed, getIntExtra falls back to 0, so the request is sent with
        // "0".
        RequestTools.getService().getGoodsListType("1",intent.getIntExtra("id",0).toString()).subscribe(object : Consumer<Bean<GoodsBean>> {
            override fun accept(bean: Bean<GoodsBean>) {
                // Only code 0 adds rows; any other code leaves the list as it was, with no
                // message.
                if (bean.code == 0) {
                    adapter.addList(bean.data.list)
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                // A failed request shows its message as a toast and writes it to the debug log.
                this@GoodsListActivity.showToast(t.message)
                Log.d(TAG, t.message);
            }

        })
    }
}
