/*
 * Lists the videos of one category in a three-column grid. The category arrives as a serialized
 * extra and its name becomes the title. getVideos picks a recommended, hot or curated endpoint
 * from the type extra and fills the adapter with the first page. Tapping a cell opens
 * VideoActivity with that video's URL.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.VideoBean
import com.example.laidianapp.bean.VideoCategoryBean
import com.example.laidianapp.databinding.ItemVideoBinding
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_vieo_list.*

class VideoListActivity : BaseAutoActivity() {
    private lateinit var adapter: BaseAdapter<ItemVideoBinding, VideoBean.Video>
    private lateinit var bean: VideoCategoryBean
    override fun initData(savedInstanceState: Bundle?) {
        // The cast requires the bean extra to be a VideoCategoryBean. Its id is used for each
        // request in getVideos.
        bean= intent.getSerializableExtra("bean") as VideoCategoryBean
        tvTitle.text=bean.name

        adapter=BaseAdapter<ItemVideoBinding, VideoBean.Video>(R.layout.item_video,null)
        adapter.setOnBindViewHolder(object :BaseAdapter.OnBindViewHolder{
            override fun onBindViewHolder(binding: ViewDataBinding?, position: Int) {
                val itemBinding=binding as ItemVideoBinding
                // Items are read from adapter.list by position, so that list must match what the
                // adapter displays.
                val video=adapter.list[position]
                Glide.with(this@VideoListActivity).load(video.cover).into(itemBinding.ivCover)
                itemBinding.tvName.text=video.name
            }
        })
        adapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int) {
                val video=adapter.list[position]
                val intent= Intent(this@VideoListActivity,VideoActivity::class.java)
                intent.putExtra("url",video.video_url)
                startActivity(intent)
            }
        })
        recyclerView.layoutManager= GridLayoutManager(this, 3)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter=adapter
        getVideos()
    }
    fun getVideos(){
        // For example, with no type extra the default 1 matches neither 3 nor 2, so the curated
        // endpoint getVideosGood is used.
        val type=intent.getIntExtra("type",1)
        val rx: Observable<Bean<VideoBean>>
        rx=when(type){
            //推荐
            3->{
                RequestTools.getService().getVideosRecommend(1,bean.id)
            }
            //热门
            2->{
                RequestTools.getService().getVideosHot(1,bean.id)
            }
            //精品
            else->{
                RequestTools.getService().getVideosGood(1,bean.id)
            }
        }
        // Inside the lambda, bean is the response and shadows the category field. Only page 1 is
        // requested, and a non-zero code leaves the current list unchanged with no message.
        rx.subscribe(Consumer { bean ->
            if(bean.code==0){
                // Clearing before adding replaces the items instead of appending, so calling
                // getVideos again does not duplicate them.
                adapter.list.clear()
                adapter.addList(bean.data.list)

            }

        }, Consumer { throwable -> showToast(throwable.message) })
    }
    override fun getLayoutId(): Int =R.layout.activity_vieo_list
}
