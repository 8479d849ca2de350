/*
 * Shows the user's collected goods as a vertical list. initData builds a data-binding adapter,
 * wires row binding and item clicks, attaches it to the shared list layout's recyclerView, then
 * calls collectList. collectList fetches entries from the service and hands them to the adapter.
 * The callbacks rely on initData having assigned the adapter first.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.CollectBean
import com.example.laidianapp.databinding.ItemCollectBinding
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import kotlinx.android.synthetic.main.activity_currency1.*

class MyCollectActivity:BaseAutoActivity() {
    // Nullable until initData assigns it, and every later access uses !!.
    var adapter:BaseAdapter<ItemCollectBinding, CollectBean.ListBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_currency1
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = "我的收藏"
        adapter = BaseAdapter<ItemCollectBinding, CollectBean.ListBean>(R.layout.item_collect, null)
        adapter!!.setOnBindViewHolder { binding, position ->
            val itemCollectBinding = binding as ItemCollectBinding
            // Each row reads its model from adapter.list by position, so the list must already
            // hold what the adapter is drawing.
            val model = adapter!!.list[position]
            Glide.with(this).load(model.source.cover).into(itemCollectBinding.ivHead)
            itemCollectBinding.tvName.text = model.source.title
            itemCollectBinding.tvPrice.text = "￥" + model.source.price
        }
        adapter!!.setOnItemClickListener { position->
            val intent = Intent(this, GoodsDetailsActivity::class.java)
            // The detail screen receives the entry's source_id under the key "id".
            intent.putExtra("id", adapter!!.list[position].source_id)
            startActivity(intent)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        collectList()
    }

    fun collectList() {
        // Only code 0 counts as success. Any other code, or a failed request reaching the second
        // lambda, shows the message as a toast and leaves the list as it was.
        RequestTools.getService().collectList(1).subscribe({
            if (it.code == 0) {
                adapter!!.addList(it.data.list)
            }else{
                showToast(it.message)
            }
        }) {
            showToast(it.message)
        }
    }
}
