/*
 * Shows a list of strings as tags in a FlowLayout, each inflated from item_soso_tag with the
 * string as its text. Both selection callbacks only call TagAdapter's versions, so selecting a tag
 * does not restyle it here.
 */
package com.example.laidianapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.example.laidianapp.R
import com.zm.basejava.view.flowloayout.FlowLayout
import com.zm.basejava.view.flowloayout.TagAdapter

class SosoFlowAdapter(datas: List<String>) : TagAdapter<String>(datas) {


    override fun getView(parent: FlowLayout, position: Int, value: String): View {
        var inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_soso_tag, parent, false);
        (inflate as TextView).text = value

        return inflate

    }

    override fun onSelected(position: Int, view: View) {
        super.onSelected(position, view)

    }


    override fun unSelected(position: Int, view: View) {
        super.unSelected(position, view)
    }
}
