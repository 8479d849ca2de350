/*
 * Shows a vertical list of evaluations in which every row holds its own four-column grid of
 * images. The outer adapter is created with no list, and its bind callback builds the inner image
 * adapter for each row as it is bound.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.R
import com.example.laidianapp.databinding.ItemEvaluateBinding
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

class EvaluateListActivity : BaseAutoActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "商品评价"

        val adapter = BaseAdapter<ViewDataBinding,Any>(R.layout.item_evaluate,null)

        adapter.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder{
            override fun onBindViewHolder(dataView: ViewDataBinding?, position: Int) {
                dataView as ItemEvaluateBinding

                // A new inner adapter, also created with no list, is built on every bind. This
                // means a recycled row never keeps the image adapter of the row it showed before.
                val adapterSmall = BaseAdapter<ViewDataBinding, Any>(R.layout.item_evaluate_image,null)

                // Lays the images out four per grid row.
                dataView.recyclerView.layoutManager =
                        GridLayoutManager(this@EvaluateListActivity,4)
                dataView.recyclerView.setHasFixedSize(true)
                dataView.recyclerView.adapter = adapterSmall

            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


    }

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluate_list
    }
}
