/*
 * Runs a product search screen. A search key on the keyboard or a tap on a history tag calls
 * getGoodsList, which requests results for the term, fills the goods list and puts the term at the
 * front of the history list. The history is stored in SpUtil under "sosoJson" as a JSON string
 * array. initData reads it back into the tag flow layout, and the clean icon empties it. Tapping a
 * result opens GoodsDetailsActivity with that item's id.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.adapter.SosoFlowAdapter
import com.example.laidianapp.bean.GoodsBean
import com.example.laidianapp.databinding.ItemGoods1Binding
import com.example.laidianapp.network.RequestTools
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.SpUtil

import kotlinx.android.synthetic.main.activity_soso.*

class SosoActivity : BaseAutoActivity() {
    // Set in initData. getGoodsList reads adapter.list, so it must not run before initData.
    lateinit var adapter: BaseAdapter<ItemGoods1Binding, GoodsBean.ListBean>

    // Search history, newest first. getGoodsList keeps it at 12 entries at most, and the flow
    // adapter is built from this same list.
    val strs: ArrayList<String> by lazy { ArrayList<String>() }

    override fun getLayoutId() = R.layout.activity_soso

    override fun initData(savedInstanceState: Bundle?) {
        etSoso.setOnEditorActionListener { _, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val string = etSoso.text.toString()
                if (!TextUtils.isEmpty(string)) {
                    getGoodsList(string)
                }
            }
            // Returning false leaves the action unconsumed, so the editor still does its default
            // handling.
            false
        }
        //list列表
        adapter = BaseAdapter(R.layout.item_goods_1, null)
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                //跳转到详情页
                val intent = Intent(this@SosoActivity, GoodsDetailsActivity::class.java)
                intent.putExtra("id", adapter.list[position].id)
                startActivity(intent)
            }
        })
        adapter.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                val mBinding = binding as ItemGoods1Binding
                val bean = adapter.list[position]
                Glide.with(this@SosoActivity).load(bean.cover).into(mBinding.ivHead)
                mBinding.tvName.text = bean.title
                mBinding.tvPrice.text = "￥${bean.price}"
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        //搜索历史记录
        val sosoJson = SpUtil.getString("sosoJson")
        if (!TextUtils.isEmpty(sosoJson)) {
            val type = object :
                TypeToken<ArrayList<String>>() {}.type
            // The TypeToken keeps the generic element type that Gson needs to build an
            // ArrayList<String>.
            val temp: ArrayList<String> = Gson().fromJson(sosoJson, type)
            strs.addAll(temp)
        }
        val flowAdapter = SosoFlowAdapter(strs)
        flowLayout.adapter = flowAdapter
        //点击历史记录再次搜索
        flowLayout.setOnTagClickListener { _, position, _ ->
            getGoodsList(strs[position])
            false
        }
        //清除历史
        ivClean.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                strs.clear()
                flowAdapter.notifyDataChanged()
                // Saving an empty string makes the isEmpty check in initData skip loading on the
                // next start.
                SpUtil.save("sosoJson","")
            }
        })
    }

    /**
     * 获取商品数据
     */
    fun getGoodsList(str: String) {
        RequestTools.getService().getSearch("1", str)
            .subscribe({ bean ->
                if (bean.code == 0) {
                    // Only a response with code 0 replaces the shown results. Clearing first stops
                    // earlier searches from piling up.
                    adapter.list.clear()
                    adapter.addList(bean.data.list)
                }
            }, { e ->
                showToast(e.message)
                Log.d(TAG, e.message)
            })
        //搜索历史记录
        strs.add(0, str)
        // The term goes into history as soon as the request is sent, whatever its outcome. With 12
        // entries, a new search makes 13, and the copy keeps indices 0 to 11, which drops the
        // oldest.
        if (strs.size > 12) {
            // subList is a view of strs, so it is copied before strs is cleared.
            val subList = ArrayList(strs.subList(0, 12))
            strs.clear()
            strs.addAll(subList)
        }
        flowLayout.adapter.notifyDataChanged()
        SpUtil.save("sosoJson", Gson().toJson(strs))
    }
}
