/*
 * Help center screen with two parts: a MagicIndicator tab strip built from the five labels in
 * strs, and a RecyclerView of article titles. Both the first load and every tab click call
 * getArticlelist with the tab's label. On code 0 it replaces the adapter's contents, and otherwise
 * it shows the server message. A tab click also pushes the selection into the indicator by hand,
 * because nothing else here reports page changes to it. Tapping an article opens ContentActivity
 * with that article's title and id.
 */
package com.example.laidianapp.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.laidianapp.R
import com.example.laidianapp.bean.ArticleListBean
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.databinding.ItemHelpCenterBinding
import com.example.laidianapp.ext.view.ScaleTransitionPagerTitleView
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

import io.reactivex.functions.Consumer

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class HelpCenterActivity : BaseAutoActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_help_center
    }

    /**
     * Nullable but assigned in initData before any request is made; every adapter!! below relies
     * on that order.
     */
    var adapter: BaseAdapter<ItemHelpCenterBinding, ArticleListBean>? = null
    private lateinit var indicatorAdapter: CommonNavigatorAdapter
    /**
     * Each label is both the tab text and the name sent to getArticleList, so editing a label also
     * changes what is requested.
     */
    val strs: Array<String> by lazy {
        arrayOf("机型设置", "佣金问题", "交易问题", "协议相关", "其他问题")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "帮助中心"
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setBackgroundColor(Color.WHITE)
        indicatorAdapter = object : CommonNavigatorAdapter() {
            // The tab count follows strs.size, so getTitleView only receives indexes from 0 up to
            // strs.size - 1.
            override fun getCount(): Int {
                return strs.size
            }


            override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = strs[index]
                colorTransitionPagerTitleView.textSize = 15F
                //未选择颜色
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#cc323233")
                //选中颜色
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#323233")
                // A click first fetches that tab's articles, then marks the tab as selected. It
                // then reports an idle scroll state so the indicator settles on the tab.
                colorTransitionPagerTitleView.setOnClickListener(View.OnClickListener {
                    getArticlelist(strs[index])
                    findViewById<MagicIndicator>(R.id.indicator).onPageSelected(index)
                    findViewById<MagicIndicator>(R.id.indicator).onPageScrollStateChanged(0)
                })
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)
                // Offsets are given in dp and converted to pixels for the screen density, e.g. a
                // 1dp line is 2px on a density of 2.0.
                indicator.yOffset = UIUtil.dip2px(context, 39.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 1.0).toFloat()
                //线条颜色
                indicator.setColors(Color.parseColor("#f57c00"))
                return indicator
            }
        }
        commonNavigator.adapter = indicatorAdapter
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        // Starts with null data and is filled by getArticlelist.
        adapter = BaseAdapter<ItemHelpCenterBinding, ArticleListBean>(R.layout.item_help_center, null)
        adapter!!.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding, position: Int) {
                (binding as ItemHelpCenterBinding).apply {
                    adapter!!.list[position].let {
                        // Each row binds only the article title.
                        this.tvHelpCenter.text = it.title
                    }
                }
            }
        })
        adapter!!.onItemClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                val intent = Intent(this@HelpCenterActivity, ContentActivity::class.java)
                // ContentActivity receives both the title and the id of the tapped article.
                intent.putExtra("title", adapter!!.list[position].title)
                intent.putExtra("id", adapter!!.list[position].id)
                startActivity(intent)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Loads the first category on open, so the list is not empty before any tab is tapped.
        getArticlelist(strs[0])
    }

    fun getArticlelist(name: String) {
        RequestTools.getService().getArticleList(name).subscribe(object : Consumer<Bean<ArrayList<ArticleListBean>>> {
            override fun accept(bean: Bean<ArrayList<ArticleListBean>>) {
                if (bean.code == 0) {
                    // Clearing before addList replaces the rows instead of appending them, so
                    // switching tabs does not mix categories.
                    adapter!!.list.clear()
                    adapter!!.addList(bean.data)
                } else {
                    // On a non-zero code, the server message is shown and the previous list stays
                    // on screen.
                    showToast(bean.message)
                }
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                // Request errors only show a toast and leave the current list unchanged.
                showToast(t.message)
            }

        })
    }
}
