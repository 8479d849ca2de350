/*
 * Shows the user's balance: three amount labels and a list of money records, all filled from one
 * getAmouunt response. The adapter is built in initData with a bind callback that reads each row
 * from the adapter's own list. A button opens the cash-out screen.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.R
import com.example.laidianapp.bean.AmouuntBean
import com.example.laidianapp.databinding.ItemMoneyRecordBinding
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

class MyBalanceActivity : BaseAutoActivity() {
    /**
     * Nullable because it is built in initData; the bind callback and getBalance both use `!!`,
     * which holds once initData has run.
     */
    var adapter: BaseAdapter<ItemMoneyRecordBinding, AmouuntBean.ListBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_my_balance
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "我的余额"
        adapter = BaseAdapter<ItemMoneyRecordBinding, AmouuntBean.ListBean>(R.layout.item_money_record,null)
        adapter!!.setOnBindViewHolder { binding, position ->
            val itemBinding = binding as ItemMoneyRecordBinding
            // The row data is looked up by position in the adapter's current list when each row is
            // bound.
            val bean = adapter!!.getList()[position]
            itemBinding.tvName.text = bean.title
            itemBinding.tvTime.text = bean.created_at
            // The amount string gets the yuan sign appended, so an amount of "12.50" shows as
            // "12.50元".
            itemBinding.tvCount.text = "${bean.amount}元"
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<TextView>(R.id.tvCashOut).setOnClickListener {
            startActivity(Intent(this,CashOutActivity::class.java))
        }
        getBalance()
    }

    fun getBalance(){
        RequestTools.getService().getAmouunt().subscribe({
            if(it.code == 0){
                // The three amount strings from the response are shown as they come, with no
                // formatting.
                findViewById<TextView>(R.id.tvBanner).text = it.data.amount
                findViewById<TextView>(R.id.tvIncomeAmount).text = it.data.income_amount
                findViewById<TextView>(R.id.tvWithdrawAmount).text = it.data.withdraw_amount
                // The records list from the same response fills the list.
                adapter!!.addList(it.data.list)
            }else{
                // A non-zero code shows the server's message and leaves every label and the list
                // unchanged.
                showToast(it.message)
            }
        },{
            showToast(it.message)
        })
    }
}
