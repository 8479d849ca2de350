/*
 * Shows the video-editing screen: a vertical list whose adapter is built for the item_video_edit
 * row layout with no data passed in, plus a title bar that the base fragment gets from
 * getTitleLayoutView; on every resume it asks the host activity for dark status-bar styling.
 */
package com.example.laidianapp.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.laidianapp.R
import com.example.laidianapp.databinding.ItemVideoEditBinding
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoFragment

import kotlinx.android.synthetic.main.fragment_edit_video.view.*

class EditVideoFragment : BaseAutoFragment() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_edit_video
    }

    override fun initData() {
        super.initData()
        val adapter = BaseAdapter<ItemVideoEditBinding, Any>(R.layout.item_video_edit, null)
        view!!.recyclerView.layoutManager = LinearLayoutManager(context)
        view!!.recyclerView.setHasFixedSize(true)
        view!!.recyclerView.adapter = adapter

    }

    override fun getTitleLayoutView(): View? {
        return view!!.titleLayout
    }

    override fun onResume() {
        super.onResume()
        baseActivity.setStatusViewDark(true, true)
    }
}
