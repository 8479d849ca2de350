/*
 * Shows the user's message notifications in a vertical list. The adapter exists from construction
 * with no data; initData attaches it to the RecyclerView and then loads the messages with one
 * request.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.R
import com.example.laidianapp.bean.MessagesBean
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

class MsgNoticeActivity : BaseAutoActivity() {
    /**
     * Created with the row layout and null initial data; rows appear only after getMessages
     * supplies them.
     */
    val adapter = BaseAdapter<ViewDataBinding, MessagesBean>(R.layout.item_msg_notice,null)

    override fun getLayoutId(): Int {
        return R.layout.activity_currency
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "消息通知"

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        getMessages()
    }

    fun getMessages(){
        // Only code 0 is matched; its messages fill the list. Other codes are ignored silently.
        RequestTools.getService().getMessageList(0,0).subscribe({
            when(it.code){
                0 ->{
                    // The list from the response is handed to the adapter already attached in
                    // initData.
                    adapter.addList(it.data)
                }
            }
        },{
            // A failed request shows only the throwable's message, and the list stays as it was.
            showToast(it.message)
        })
    }

}
