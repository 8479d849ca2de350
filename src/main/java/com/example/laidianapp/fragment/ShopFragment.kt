/*
 * Builds the shop tab: a banner carousel, a five-column category grid and a two-column goods grid,
 * each filled by its own network request. initData wires image loading, clicks and binding for all
 * three views and assigns both adapters before it fires getCategories, getBanner and getGoodsList,
 * whose success callbacks write into those adapters and the banners field. Each callback treats
 * code 0 as success and does nothing for other codes. Request errors are logged and, for
 * categories and goods, also shown as a toast.
 */
package com.example.laidianapp.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.activity.GenduoStypesActivity
import com.example.laidianapp.activity.GoodsDetailsActivity
import com.example.laidianapp.activity.GoodsListActivity
import com.example.laidianapp.activity.SosoActivity
import com.example.laidianapp.bean.BannerBean
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.CategorieBean
import com.example.laidianapp.bean.GoodsBean
import com.example.laidianapp.databinding.ItemGoodsBinding
import com.example.laidianapp.databinding.ItemGoodsTypeBinding
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoFragment

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_shop.view.*

class ShopFragment : BaseAutoFragment() {

    // Backs the category grid; it is lateinit, so it must be assigned in initData before
    // getCategories runs, because that request's success callback reads it.
    lateinit var adapter0: BaseAdapter<ItemGoodsTypeBinding, CategorieBean>
    // Last banner list received by getBanner; it stays null until then, so taps before the first
    // successful load do nothing.
    private var banners: ArrayList<BannerBean>? = null
    override fun getTitleLayoutView(): View? {
        return view!!.titleLayout
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_shop
    }

    override fun initData() {
        super.initData()

        // The banner hands each image item back as path; the cast to BannerBean holds because
        // getBanner passes its BannerBean list to setImages.
        view!!.banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                Glide.with(context!!).load((path as BannerBean).url).into(imageView!!)
            }

        })

        view!!.banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                banners?.let {
                    val url: String?
                    if (TextUtils.isEmpty(it[position].target_url))
                        url = "http://www.baidu.com"
                    else
                        url = it[position].target_url
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                }


            }
        })

        // Index 4 is reserved for the all-categories tile: binding draws a fixed icon and label
        // there and a click opens GenduoStypesActivity, whatever category sits at that index.
        // Indexes 0 to 3 use the loaded category's icon, name and id.
        adapter0 = BaseAdapter(R.layout.item_goods_type, 5)
        adapter0.onItemClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                if (position == 4) {
                    startActivity(Intent(context, GenduoStypesActivity::class.java))
                } else {
                    var intent = Intent(context, GoodsListActivity::class.java)
                    intent.putExtra("id", adapter0.list[position].id)
                    intent.putExtra("name", adapter0.list[position].name)
                    startActivity(intent)
                }

            }
        }
        adapter0.onBindViewHolder = object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                var b = binding as ItemGoodsTypeBinding
                if (position == 4) {
                    b.ivIcon.setImageResource(R.mipmap.icon_all)
                    b.tvType.text = "全部"
                } else {
                    var bean = adapter0.list[position]
                    Glide.with(this@ShopFragment).load(bean.icon)
                        .apply(Util.getOptions(R.mipmap.icon_all)).into(b.ivIcon)
                    b.tvType.text = bean.name
                }
            }
        }
        // Five columns match the five category tiles.
        view!!.recyclerView0.layoutManager = GridLayoutManager(context, 5)
        view!!.recyclerView0.setHasFixedSize(true)
        view!!.recyclerView0.adapter = adapter0

        // Assigned before getGoodsList is called below, since that request's success callback
        // reads this lateinit field.
        adapter = BaseAdapter(R.layout.item_goods, null)

        adapter.onItemClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                var intent = Intent(context, GoodsDetailsActivity::class.java)
                intent.putExtra("id", adapter.list[position].id)
                startActivity(intent)
            }
        }
        adapter.onBindViewHolder = object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                val b = binding as ItemGoodsBinding
                val bean = adapter.list[position]
                Glide.with(this@ShopFragment).load(bean.cover).into(b.ivGoodsCover)
                b.tvName.text = bean.title
                // Prices are shown as received, with the currency sign in front: a discount_price
                // of 9.9 reads ￥9.9.
                b.tvDisPrice.text = "￥"+bean.discount_price
                b.tvPrice.text = "￥"+bean.price
            }
        }
        view!!.recyclerView.layoutManager =
            GridLayoutManager(context, 2);
        view!!.recyclerView.setHasFixedSize(true)
        view!!.recyclerView.adapter = adapter

        view!!.tvSoso.setOnClickListener {
            startActivity(Intent(context, SosoActivity::class.java))
        }

        // The three requests are started together. Their callbacks do not depend on each other,
        // since each one touches only its own adapter or the banner.
        getCategories()
        getBanner()
        getGoodsList()

    }

    override fun onResume() {
        super.onResume()
        baseActivity.setStatusViewDark(true, true)
    }

    // CheckResult is suppressed because the returned Disposable is dropped, so this fragment never
    // disposes the subscription.
    @SuppressLint("CheckResult")
    fun getBanner() {
        RequestTools.getService().getBanner("shop").subscribe(object : Consumer<Bean<ArrayList<BannerBean>>> {
            override fun accept(t: Bean<ArrayList<BannerBean>>?) {
                // t!! throws if the callback receives null; any code other than 0 leaves the
                // banner unchanged.
                if (t!!.code == 0) {
                    banners = t.data
                    // The same list is kept in banners for click lookup and handed to the banner
                    // view, so a tapped position indexes the matching item.
                    view!!.banner.setImages(t.data)
                    view!!.banner.start()
                }

            }

        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable?) {
                Log.e(TAG, t!!.message)
            }

        })
    }

    /**
     * 分类
     */
    @SuppressLint("CheckResult")
    fun getCategories() {
        RequestTools.getService().getCategories().subscribe(

            object : Consumer<Bean<ArrayList<CategorieBean>>> {
                override fun accept(t: Bean<ArrayList<CategorieBean>>?) {
                    if (t!!.code == 0) {
                        // Clearing first stops a repeated call from doubling the grid, which shows
                        // the first five categories, or all of them when there are fewer.
                        adapter0.list.clear()
                        adapter0.addList(t.data.take(5))
                    }
                }
            },
            object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    // The error message is shown to the user and also logged under the OkHttp tag.
                    showToast(t!!.message)
                    Log.d("OkHttp", t.message)
                }
            }
        )
    }

    lateinit var adapter: BaseAdapter<ItemGoodsBinding, GoodsBean.ListBean>

    @SuppressLint("CheckResult")
    fun getGoodsList() {
        RequestTools.getService().getGoodsListAll("1").subscribe(
            object : Consumer<Bean<GoodsBean>> {
                override fun accept(t: Bean<GoodsBean>?) {
                    if (t!!.code == 0) {
                        // Appends the received goods without clearing first, unlike getCategories,
                        // so each successful call adds to the items the grid already shows.
                        adapter.addList(t.data.list)
                    }
                }
            },
            object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    showToast(t!!.message)
                    Log.d(TAG, t!!.message)
                }
            }
        )
    }

}
