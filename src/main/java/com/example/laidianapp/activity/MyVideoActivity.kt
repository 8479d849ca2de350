/*
 * Shows the user's own video ads in a three-column grid, filtered by four status tabs drawn with a
 * MagicIndicator navigator. Tapping a tab stores its index in status and reloads the list from the
 * server for that status. Each item's action button opens a LaunchDialog or, when status is 1, a
 * TipDialog that stops the video through the service. After a confirmed dialog or a successful
 * stop, the item is removed locally and the items after it are re-bound. A sticky EventBus
 * subscription keeps the latest LocationBean, which is passed into the LaunchDialog.
 */
package com.example.laidianapp.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.UserVideoBean
import com.example.laidianapp.databinding.ItemVideoUserBinding
import com.example.laidianapp.dialog.LaunchDialog
import com.example.laidianapp.dialog.TipDialog
import com.example.laidianapp.ext.OnOkListener
import com.example.laidianapp.ext.view.ScaleTransitionPagerTitleView
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.LocationBean

import io.reactivex.functions.Consumer


import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyVideoActivity : BaseAutoActivity() {

    /**
     * Created in initData; the callbacks and network handlers reach its list with !!, so they
     * depend on initData having run first.
     */
    var adapter: BaseAdapter<ItemVideoUserBinding, UserVideoBean.ListBean>? = null

    /**
     * Latest location from getLocation; it can still be null when a LaunchDialog opens and is put
     * into the bundle as it is.
     */
    var bean: LocationBean? = null

    /**
     * Tab titles; a title's index is the status value sent to the server and kept in status.
     */
    val strs by lazy { arrayOf("未投放", "已投放", "已暂停", "已结束") }

    /**
     * Index of the selected tab, read by the bind callback each time an item is bound.
     */
    var status = 0

    override fun getLayoutId(): Int = R.layout.activity_order_list

    override fun isRegisterEventBus(): Boolean = true

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "我的广告"
        findViewById<TextView>(R.id.tvEnd).text = "立即充值"
        findViewById<TextView>(R.id.tvEnd).setTextColor(Color.parseColor("#F63B28"))
        findViewById<TextView>(R.id.tvEnd).setOnClickListener {
            startActivity(Intent(this, RechargeActivity::class.java))
        }
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = strs.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView =
                    ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = strs[index]
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.normalColor = Color.parseColor("#AFAFB3")
                simplePagerTitleView.selectedColor = Color.parseColor("#323233")
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The indicator has no ViewPager attached, so the click drives it by hand:
                        // onPageSelected moves the line and onPageScrollStateChanged(0) reports
                        // the idle state.
                        Log.e(TAG, "---" + strs[index])
                        findViewById<MagicIndicator>(R.id.indicator).onPageSelected(index)
                        findViewById<MagicIndicator>(R.id.indicator).onPageScrollStateChanged(0)

                        // status is set before the reload so items bound afterwards get the new
                        // tab's button label.
                        status = index
                        getUserVideo(index)

                    }
                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.6f)
                indicator.yOffset = UIUtil.dip2px(context, 39.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.setColors(Color.parseColor("#f57c00"))
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator

        val titleContainer: LinearLayout = commonNavigator.titleContainer
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        // A colorless drawable whose intrinsic width is 28dp leaves a blank gap between
        // neighbouring titles.
        titleContainer.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(this@MyVideoActivity, 28.0)
            }
        }

        adapter = BaseAdapter(R.layout.item_video_user, null)
        // The label follows status at bind time, for example status 2 shows 继续投放, and status 3
        // falls through to else and shows 我要投放.
        adapter?.setOnBindViewHolder { binding, position ->
            run {
                binding as ItemVideoUserBinding
                val bean = adapter?.list!!.get(position)
                Glide.with(this@MyVideoActivity).load(bean.video.cover).into(binding.ivCover)
                binding.tvAmount.text = "￥" + bean.amount
                binding.tvType.text = when (status) {
                    0 -> "我要投放"
                    1 -> "暂停投放"
                    2 -> "继续投放"
                    else -> "我要投放"
                }
                binding.tvType.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Every status except 1 opens LaunchDialog with the location, the item id
                        // and the status; status 1 asks for confirmation before stopping.
                        if (status != 1) {
                            val dialog = LaunchDialog()
                            val bundle = Bundle()
                            bundle.putSerializable("LocationBean", this@MyVideoActivity.bean)
                            bundle.putString("id", bean.id.toString())
                            bundle.putInt("status", status)
                            dialog.arguments = bundle
                            dialog.setOkListener(object : OnOkListener {
                                override fun onOkListener(data: Any?) {
                                    // position was captured at bind time, so the tail is re-bound
                                    // to refresh the positions held by later items' listeners;
                                    // with five items and position 1, the count is 4 - 1 = 3.
                                    adapter?.notifyItemRemoved(position)
                                    adapter?.list!!.removeAt(position)
                                    adapter?.notifyItemRangeChanged(
                                        position,
                                        adapter?.list!!.size - position
                                    );
                                }
                            })
                            dialog.show(supportFragmentManager, "LaunchDialog")
                        } else {
                            val dialog = TipDialog()
                            val bundle = Bundle()
                            bundle.putString("content", "暂停投放广告")
                            dialog.arguments = bundle
                            dialog.setOkListener(object : OnOkListener {
                                override fun onOkListener(data: Any?) {
                                    getStopVideo(position)
                                }
                            })
                            dialog.show(supportFragmentManager, "TipDialog")
                        }
                    }
                })
            }
        }
        // Tapping an item opens VideoActivity with that item's video URL.
        adapter?.setOnItemClickListener {
            val bean = adapter?.list!!.get(it)
            val intent = Intent(this, VideoActivity::class.java)
            intent.putExtra("url", bean.video.video_url)
            startActivity(intent)
        }

        // Three columns per row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        // First load uses status 0, the first tab.
        getUserVideo(status)
    }

    /**
     * On code 0 the adapter's list is cleared and refilled with the response data; any other code,
     * or a request error, shows a toast with the message.
     */
    fun getUserVideo(status: Int) {
        RequestTools.getService().getUserVideoList("1", status.toString())
            .subscribe(Consumer {
                if (it.code == 0) {
                    adapter?.list!!.clear()
                    adapter?.addList(it.data.list)
                } else {
                    showToast(it.message)
                }
            }, Consumer {
                showToast(it.message)
            })
    }

    fun getStopVideo(position: Int) {
        // Sends the item's video_id, not the id that LaunchDialog receives. On code 0 the item is
        // removed in the same way as after LaunchDialog confirms.
        RequestTools.getService().videoStop(adapter?.list!![position].video_id.toString())
            .subscribe(Consumer {
                if (it.code == 0) {
                    adapter?.notifyItemRemoved(position)
                    adapter?.list!!.removeAt(position)
                    adapter?.notifyItemRangeChanged(position, adapter?.list!!.size - position)
                } else {
                    showToast(it.message)
                }
            }, Consumer {
                showToast(it.message)
            })
    }

    /**
     * Being sticky, a LocationBean posted before this activity registered is still delivered, on
     * the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getLocation(bean: LocationBean) {
        this.bean = bean
    }

}
