/*
 * Turns a product attribute's child options into selectable tags in a FlowLayout, with each tag
 * showing the option's title. The selection callbacks restyle the tag view in place: they swap its
 * background drawable and text colour between a highlighted and a plain look.
 */
package com.example.laidianapp.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.example.laidianapp.R
import com.example.laidianapp.bean.GoodsDetailsBean
import com.zm.basejava.view.flowloayout.FlowLayout
import com.zm.basejava.view.flowloayout.TagAdapter

class AttrFlowAdapter(datas: List<GoodsDetailsBean.AttributesBean.ChildBean>) :
    TagAdapter<GoodsDetailsBean.AttributesBean.ChildBean>(datas) {

    override fun getView(
        parent: FlowLayout,
        position: Int,
        value: GoodsDetailsBean.AttributesBean.ChildBean
    ): View {
        var inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_soso_tag, parent, false);
        (inflate as TextView).text = value.title
        return inflate

    }

    override fun onSelected(position: Int, view: View) {
        super.onSelected(position, view)
        val tv: TextView = (view as TextView)
        tv.setBackgroundResource(R.drawable.bg_soso_tag_1)
        // Highlighted look; unSelected puts back the plain drawable and the grey text colour.
        tv.setTextColor(Color.parseColor("#EB4B3A"))

    }


    override fun unSelected(position: Int, view: View) {
        super.unSelected(position, view)
        val tv: TextView = (view as TextView)
        tv.setBackgroundResource(R.drawable.bg_soso_tag)
        tv.setTextColor(Color.parseColor("#ff323233"))
    }
}
