/*
 * Lists the user's team members. initData creates a data-binding adapter whose binder fills each
 * row from the member's sub_user fields plus num and recharge, attaches it to the shared list
 * layout, and calls getTeam. getTeam fetches the team from the service. On success it puts the
 * response's list into the emptied adapter; otherwise it toasts the message.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.TeamBean
import com.example.laidianapp.databinding.ItemTeamBinding
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import kotlinx.android.synthetic.main.activity_currency1.*

class MyTeamActivity:BaseAutoActivity() {
    // Assigned in initData before getTeam runs; the binder and response handler dereference it
    // with !!.
    var adapter:BaseAdapter<ItemTeamBinding, TeamBean.ListBean>? = null

    override fun getLayoutId(): Int {
       return R.layout.activity_currency1
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = "我的团队"
        adapter = BaseAdapter<ItemTeamBinding, TeamBean.ListBean>(R.layout.item_team, null)
        adapter!!.setOnBindViewHolder { binding, position ->
            val itemTeamBinding = binding as ItemTeamBinding
            val model = adapter!!.list[position]
            Glide.with(this).load(model.sub_user.avatar).into(itemTeamBinding.ivHead)
            itemTeamBinding.tvName.text = model.sub_user.name
            itemTeamBinding.tvPhone.text = model.sub_user.mobile
            // Values appear as received: num 5 and recharge 12.5 render "接听数: 5" and "￥12.5".
            itemTeamBinding.tvNum.text = "接听数: ${model.num}"
            itemTeamBinding.tvAmount.text = "￥${model.recharge}"
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        getTeam()
    }

    fun getTeam() {
        RequestTools.getService().getTeam().subscribe({
            if (it.code == 0) {
                // Clearing before addList means a repeated getTeam call shows only the latest
                // response's rows instead of keeping the old ones.
                adapter!!.list.clear()
                adapter!!.addList(it.data.list)
            } else {
                showToast(it.message)
            }
        }) {
            // A failed request lands in this lambda, and the throwable's message goes to the
            // toast.
            showToast(it.message)
        }
    }
}
