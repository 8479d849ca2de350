/*
 * Runs the home screen. It loads video categories, a banner list and notices from RequestTools'
 * service, and shows the categories as tabs in a magic indicator. Tapping a tab calls getVideos,
 * which fills three 3-column grids from three separate requests. Notices rotate in tvNotice
 * through a self-reposting runnable that is started when notices arrive or the fragment resumes,
 * and removed on pause. Every request is added to disposables, which onDestroyView clears, and
 * initData must assign indicatorAdapter and the three adapters before getCategorys runs, because
 * its callback uses them.
 */
package com.example.laidianapp.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.activity.TestActivity
import com.example.laidianapp.activity.VideoActivity
import com.example.laidianapp.activity.VideoListActivity
import com.example.laidianapp.bean.BannerBean
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.NoticeBean
import com.example.laidianapp.bean.VideoBean
import com.example.laidianapp.bean.VideoCategoryBean
import com.example.laidianapp.databinding.ItemVideoBinding
import com.example.laidianapp.ext.util.MyImageLoader
import com.example.laidianapp.ext.view.ScaleTransitionPagerTitleView
import com.example.laidianapp.network.RequestTools
import com.makeramen.roundedimageview.RoundedImageView
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_home.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class HomeFragment : BaseAutoFragment() {

    /**
     * Categories from getCategorys. The indicator adapter reads its size and names, and the tvAll
     * buttons pick an entry by categoryIndex. It is only ever appended to.
     */
    val list by lazy { arrayListOf<VideoCategoryBean>() }
    val strs by lazy { arrayOf("推荐视频", "家电卖场", "家电卖场", "汽车广告", "广告", "推荐视频") }
    /**
     * The three grid adapters are assigned in initData. Later writes from getVideos' callbacks
     * depend on that having run.
     */
    private lateinit var adapter1: BaseAdapter<ItemVideoBinding, VideoBean.Video>
    private lateinit var adapter2: BaseAdapter<ItemVideoBinding, VideoBean.Video>
    private lateinit var adapter3: BaseAdapter<ItemVideoBinding, VideoBean.Video>
    /**
     * Holds the banner list. It stays null until a getBanner response with code 0 arrives, and
     * clicks on the banner are ignored until then.
     */
    private var banners: ArrayList<BannerBean>? = null
    private lateinit var indicatorAdapter: CommonNavigatorAdapter//指示器标题适配器
    /**
     * Holds the id of the category last passed to getVideos. It starts at 0, so getVideos(0)
     * returns without any request until another id has been loaded.
     */
    var category_id: Int = 0
    /**
     * Index into list of the tab last tapped. It starts at 0, matching the first category that
     * getCategorys loads by default.
     */
    @JvmField
    var categoryIndex: Int = 0 //当前栏目
    // The requests still running; cleared with the view, so no answer reaches a destroyed view.
    private val disposables = CompositeDisposable()

    override fun getTitleLayoutView(): View {
        return titleLayout
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_home
    }

    /**
     * Sets up the views first and starts the network calls afterwards. getNotices may go first
     * because its callback touches only notices and tvNotice, while getCategorys and getBanner
     * come after the adapters and banner loader exist.
     */
    override fun initData() {
        super.initData()
        getNotices()

        //指示器
        val navigator = CommonNavigator(context)
        // The tab count follows list.size, so there are no tabs until getCategorys appends
        // categories and calls notifyDataSetChanged.
        indicatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context!!)
                titleView.text = list[index].name
                titleView.normalColor = Color.parseColor("#ccffffff")
                titleView.selectedColor = Color.parseColor("#ffffff")
                // The indicator is driven by hand here. onPageSelected moves the line to the
                // tapped index, and onPageScrollStateChanged(0) reports the idle state so the
                // selection settles.
                titleView.setOnClickListener {
                    Log.e(TAG, "---" + list[index].name)
                    getVideos(list[index].id)
                    categoryIndex = index
                    indicator.onPageSelected(index)
                    indicator.onPageScrollStateChanged(0)
                }
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)
                // Offset and line height are given in dp and converted to pixels for the current
                // screen density.
                indicator.yOffset = UIUtil.dip2px(context, 39.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 1.0).toFloat()
                indicator.setColors(Color.parseColor("#f57c00"))
                return indicator
            }
        }
        navigator.adapter = indicatorAdapter
        indicator.navigator = navigator
        // Each image path is a BannerBean, because getBanner passes the BannerBean list itself to
        // setImages, so the cast reads its url.
        banner.setImageLoader(object : MyImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: RoundedImageView?) {
                Glide.with(context!!).load((path as BannerBean).url).into(imageView!!)
            }
        })
        // it is the position of the clicked banner, which indexes banners since the banner was
        // filled from the same list. An empty target_url falls back to a fixed address.
        banner.setOnBannerListener {
            if (banners != null) {
                val url =
                    if (TextUtils.isEmpty(banners!![it].target_url)) "http://www.baidu.com" else banners!![it].target_url
                val intent = Intent()
                // The system picks an app that can show the URL.
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
        }

        // The three grids are built the same way. Each binds the cover through Glide and the name,
        // and a click opens VideoActivity with that item's video_url as "url". They differ only in
        // which adapter they read and which request fills them.
        adapter1 = BaseAdapter(R.layout.item_video, 3)
        adapter1.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                val mBinding = binding as ItemVideoBinding
                val bean = adapter1.list[position]
                Glide.with(context!!).load(bean.cover).into(mBinding.ivCover)
                mBinding.tvName.setText(bean.name)
            }
        })
        adapter1.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                val bean = adapter1.list[position]
                val intent = Intent(context, VideoActivity::class.java)
                intent.putExtra("url", bean.video_url)
                startActivity(intent)
            }
        })
        // Uses three columns. setHasFixedSize tells RecyclerView that changes in content do not
        // change its own size.
        recyclerView1.layoutManager = GridLayoutManager(context, 3)
        recyclerView1.setHasFixedSize(true)
        recyclerView1.adapter = adapter1

        adapter2 = BaseAdapter(R.layout.item_video, 3)
        adapter2.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                val mBinding = binding as ItemVideoBinding
                val bean = adapter2.list[position]
                Glide.with(context!!).load(bean.cover).into(mBinding.ivCover)
                mBinding.tvName.setText(bean.name)
            }
        })
        adapter2.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                val bean = adapter2.list[position]
                val intent = Intent(context, VideoActivity::class.java)
                intent.putExtra("url", bean.video_url)
                startActivity(intent)
            }
        })
        recyclerView2.layoutManager = GridLayoutManager(context, 3)
        recyclerView2.setHasFixedSize(true)
        recyclerView2.adapter = adapter2

        adapter3 = BaseAdapter(R.layout.item_video, 3)
        adapter3.setOnBindViewHolder(object : BaseAdapter.OnBindViewHolder {
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                val mBinding = binding as ItemVideoBinding
                val bean = adapter3.list[position]
                Glide.with(context!!).load(bean.cover).into(mBinding.ivCover)
                mBinding.tvName.setText(bean.name)
            }
        })
        adapter3.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                val bean = adapter3.list[position]
                val intent = Intent(context, VideoActivity::class.java)
                intent.putExtra("url", bean.video_url)
                startActivity(intent)
            }
        })
        recyclerView3.layoutManager = GridLayoutManager(context, 3)
        recyclerView3.setHasFixedSize(true)
        recyclerView3.adapter = adapter3

        // Comes after the adapters, indicatorAdapter and the banner loader are set, since both
        // response callbacks use them.
        getCategorys()
        getBanner()
        // Each tvAll button passes the current category as "bean" and a type of 1, 2 or 3 that
        // matches the first, second or third grid.
        tvAll1.setOnClickListener {
            val intent = Intent(context, VideoListActivity::class.java)
            // Does nothing until the categories have loaded.
            intent.putExtra("bean", list.getOrNull(categoryIndex) ?: return@setOnClickListener)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        tvAll2.setOnClickListener {
            val intent = Intent(context, VideoListActivity::class.java)
            // Does nothing until the categories have loaded.
            intent.putExtra("bean", list.getOrNull(categoryIndex) ?: return@setOnClickListener)
            intent.putExtra("type", 2)
            startActivity(intent)
        }
        tvAll3.setOnClickListener {
            val intent = Intent(context, VideoListActivity::class.java)
            // Does nothing until the categories have loaded.
            intent.putExtra("bean", list.getOrNull(categoryIndex) ?: return@setOnClickListener)
            intent.putExtra("type", 3)
            startActivity(intent)
        }
        // A tap on the title bar opens TestActivity.
        titleLayout.setOnClickListener {
            val intent = Intent(context, TestActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Restarts the notice rotation when notices were already loaded, pairing with onPause, which
     * removes it.
     */
    override fun onResume() {
        super.onResume()
        baseActivity.setStatusViewDark(false, true)
        if (notices.size > 0) {
            tvNotice.postDelayed(runnable, 5000)
        }
    }

    /**
     * Clearing before super disposes pending requests, so their callbacks never touch views that
     * are being destroyed.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The removal only works because runnable is one lazily created instance, the same object that
     * was posted.
     */
    override fun onPause() {
        super.onPause()
        if (notices.size > 0) {
            tvNotice.removeCallbacks(runnable)
        }
    }

    /**
     * Adds the categories only when the response is non-null, has code 0 and carries data. A
     * second call appends again rather than replacing the list. Failures show a toast and are
     * logged.
     */
    fun getCategorys() {
        disposables.add(RequestTools.getService().getCategorys()
            .subscribe(object : Consumer<Bean<ArrayList<VideoCategoryBean>>> {
                override fun accept(bean: Bean<ArrayList<VideoCategoryBean>>?) {
                    bean?.let {
                        if (bean.code == 0) {
                            it.data?.let {
                                list.addAll(it)
                                indicatorAdapter.notifyDataSetChanged()
                                // The first category, if any, is loaded by default, which matches
                                // the initial categoryIndex of 0.
                                list.firstOrNull()?.let { getVideos(it.id) }
                            }
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    showToast(t?.message)
                    Log.e(TAG, t?.message)
                }
            }))
    }

    /**
     * Position in notices of the text now shown in tvNotice. It starts at 0 and is advanced only
     * by runnable.
     */
    var noticeIndex = 0
    /**
     * Returns at once when the category is already loaded, so tapping the current tab again sends
     * nothing. For example, after tapping ids 5 then 7, a late answer for 5 carries category_id 5,
     * which differs from the field's 7, so it is dropped.
     */
    fun getVideos(category_id: Int) {
        if (this.category_id == category_id) return
        this.category_id = category_id
        // Three separate requests, all for page 1, fill the three grids: adapter1, adapter2 and
        // adapter3. Each grid is cleared only when its own response has code 0 and is for the
        // category last asked for, so a failed or late request leaves that grid as it is.
        disposables.add(RequestTools.getService().getVideosGood(1, category_id)
            .subscribe(object : Consumer<Bean<VideoBean>> {
                override fun accept(t: Bean<VideoBean>?) {
                    t?.let {
                        if (it.code == 0 && category_id == this@HomeFragment.category_id) {
                            adapter1.list.clear()
                            adapter1.addList(it.data.list)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                // A failure only shows a toast, and that grid keeps its previous items.
                override fun accept(t: Throwable?) {
                    showToast(t?.message)
                }
            }))

        disposables.add(RequestTools.getService().getVideosHot(1, category_id)
            .subscribe(object : Consumer<Bean<VideoBean>> {
                override fun accept(t: Bean<VideoBean>?) {
                    t?.let {
                        if (it.code == 0 && category_id == this@HomeFragment.category_id) {
                            adapter2.list.clear()
                            adapter2.addList(it.data.list)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    showToast(t?.message)
                }
            }))

        disposables.add(RequestTools.getService().getVideosRecommend(1, category_id)
            .subscribe(object : Consumer<Bean<VideoBean>> {
                override fun accept(t: Bean<VideoBean>?) {
                    t?.let {
                        if (it.code == 0 && category_id == this@HomeFragment.category_id) {
                            adapter3.list.clear()
                            adapter3.addList(it.data.list)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    showToast(t?.message)
                }
            }))
    }

    /**
     * The property getter and the getNotices() method would both compile to a no-argument
     * getNotices() on the JVM, so the getter gets a different JVM name.
     */
    @get:JvmName("getNotices_2")
    val notices by lazy { arrayListOf<NoticeBean>() }
    /**
     * Appends the received notices and calls tvNoticeAnim to show the first one and start the
     * rotation. A null body, a non-zero code or null data leaves notices unchanged.
     */
    fun getNotices() {
        disposables.add(RequestTools.getService().getNotices()
            .subscribe(object : Consumer<Bean<ArrayList<NoticeBean>>> {
                override fun accept(t: Bean<ArrayList<NoticeBean>>?) {
                    t?.let {
                        if (it.code == 0) {
                            it.data?.let {
                                notices.addAll(it)
                                tvNoticeAnim()
                            }
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    showToast(t?.message)
                    Log.e(TAG, t?.message)
                }
            }))
    }

    /**
     * Requests the banner list with the key "home". On code 0 it stores the list for the click
     * listener and hands the same list to the banner, then starts it. Failures are only logged,
     * with no toast.
     */
    fun getBanner() {
        disposables.add(RequestTools.getService().getBanner("home")
            .subscribe(object : Consumer<Bean<ArrayList<BannerBean>>> {
                override fun accept(t: Bean<ArrayList<BannerBean>>?) {
                    t?.let {
                        if (it.code == 0) {
                            banners = it.data
                            banner.setImages(it.data).start()
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    Log.e(TAG, t?.message)
                }
            }))
    }

    /**
     * Lazy, so a single instance is posted and removed throughout. Each run shrinks tvNotice
     * vertically and swaps the text in the end action, and the view then grows back. The null
     * checks on tvNotice stop the work once the view lookup no longer finds the view.
     */
    val runnable by lazy {
        object : Runnable {
            override fun run() {
                if (tvNotice != null) {
                    tvNotice.animate().scaleY(0f).setDuration(300).withEndAction(object : Runnable {
                        override fun run() {
                            if (tvNotice == null) return
                            // Advances and wraps the index. With 3 notices, noticeIndex runs 0, 1,
                            // 2, 0. The text is swapped only while the view is scaled to 0, between
                            // the two 300 ms animations.
                            noticeIndex++
                            if (noticeIndex == notices.size) noticeIndex = 0
                            tvNotice.setText(notices[noticeIndex].content)
                            tvNotice.animate().scaleY(1f).setDuration(300).start()
                        }
                    }).start()
                    // Reposts right away rather than after the animation, so each 5000 ms cycle is
                    // counted from the start of the shrink.
                    tvNotice.postDelayed(this, 5000)
                }
            }
        }
    }

    /**
     * Called when notices arrive. With an empty list nothing is shown and no rotation is posted.
     */
    private fun tvNoticeAnim() {
        if (notices.size > 0) {
            // Shows notices[noticeIndex] at once, then hands the rotation to runnable after 5000 ms.
            tvNotice.setText(notices[noticeIndex].content)
            tvNotice.postDelayed(runnable, 5000)
        }
    }
}
