/*
 * Builds a test screen with a nested list and a log text view headed by the app's version name.
 * Each outer row of item_test_0 holds its own RecyclerView with a separate item_test_1 adapter.
 * The activity subscribes to EventBus, and each sticky StringBuffer event rewrites the log as the
 * version line followed by the buffer's text.
 */
package com.example.laidianapp.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.laidianapp.R
import com.example.laidianapp.bean.LogString
import com.example.laidianapp.databinding.ItemTest0Binding
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

import kotlinx.android.synthetic.main.activity_test.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TestActivity : BaseAutoActivity() {
    override fun getLayoutId() = R.layout.activity_test
    override fun isRegisterEventBus() = true
    override fun initData(savedInstanceState : Bundle?) {
        tvTitle.text = "测试页面"
        tvLog.append("\n")
        //list列表
        val adapter = BaseAdapter<ViewDataBinding, Any>(R.layout.item_test_0, null)
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                Toast.makeText(this@TestActivity, "父Item$position",Toast.LENGTH_SHORT).show()
            }
        })
        adapter.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(bind: ViewDataBinding?, position: Int) {
                val mBinding: ItemTest0Binding = bind as ItemTest0Binding
                // A fresh inner adapter is created and attached every time an outer row is bound,
                // so nothing from a previous binding is carried into the inner list.
                val adapter = BaseAdapter<ViewDataBinding, Any>(R.layout.item_test_1, null)
                adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
                    override fun onItemClickListener(position: Int) {
                        // This position counts within the inner list, not the outer one.
                        Toast.makeText(this@TestActivity, "子Item$position",Toast.LENGTH_SHORT).show()
                    }
                })
                mBinding.recyclerView.layoutManager = LinearLayoutManager(this@TestActivity)
                mBinding.recyclerView.setHasFixedSize(true)
                mBinding.recyclerView.adapter = adapter
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        //当前版本号
        tvLog.text = "当前版本号：${packageManager.getPackageInfo(packageName, 0).versionName}\n"
    }

    /**
     * Sticky means the last posted LogString is also delivered at registration. The handler does
     * nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun logString(str: LogString) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Throws(PackageManager.NameNotFoundException::class)
    fun userData(str: StringBuffer) {
        Log.e(TAG, "$str")
        // Resetting the text before appending makes each event replace the previous buffer text
        // instead of adding to it.
        tvLog.text = "当前版本号：${packageManager.getPackageInfo(packageName, 0).versionName}\n"
        tvLog.append("$str")
    }
}
