/*
 * Shows goods categories from the network in a five-column grid and opens a goods list for the
 * tapped category. initData sets the title, builds the adapter with its bind and click callbacks,
 * attaches it to the RecyclerView, and then calls getCategories. The adapter field is lateinit and
 * is assigned in initData before any callback or request reads it.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.CategorieBean
import com.example.laidianapp.databinding.ItemGoodsTypeBinding
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import io.reactivex.functions.Consumer

class GenduoStypesActivity : BaseAutoActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "更多分类"
        adapter= BaseAdapter(R.layout.item_goods_type, null)
        adapter.setOnItemClickListener(object: BaseAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int) {
                val intent=Intent(this@GenduoStypesActivity, GoodsListActivity::class.java)
                // The tapped position indexes adapter.list, and GoodsListActivity receives that
                // category's id and name under the keys "id" and "name".
                intent.putExtra("id",adapter.list[position].id)
                intent.putExtra("name",adapter.list[position].name)
                startActivity(intent)
            }
        })
        adapter.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder{
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                // The cast holds only while item_goods_type inflates to ItemGoodsTypeBinding.
                val itemBinding= binding as ItemGoodsTypeBinding
                val data= adapter.list[position]
                Glide.with(this@GenduoStypesActivity).load(data.icon).apply(Util.getOptions(R.mipmap.icon_all)).into(itemBinding.ivIcon)
                itemBinding.tvType.text=data.name
            }
        })
        // Each row holds five categories.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager= GridLayoutManager(this,5)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=adapter
        getCategories()
    }

    fun getCategories(){
        RequestTools.getService().getCategories()
                .subscribe(Consumer<Bean<ArrayList<CategorieBean>>>{
                    // Only code 0 fills the grid, and other codes leave it empty without a
                    // message. addList appends, so a second call would add the categories again.
                    if (it.code==0){
                        adapter.addList(it.data)
                    }
                },Consumer<Throwable>{
                    // Only a thrown error is shown to the user and logged.
                    showToast(it.message)
                    Log.d("OkHttp",it.message)
                })
    }

    /**
     * Reading this before initData runs throws UninitializedPropertyAccessException.
     */
    lateinit var adapter:BaseAdapter<ItemGoodsTypeBinding, CategorieBean>

    override fun getLayoutId(): Int {
        // This layout must contain the tvTitle and recyclerView views that initData looks up.
        return R.layout.activity_currency1
    }
}
