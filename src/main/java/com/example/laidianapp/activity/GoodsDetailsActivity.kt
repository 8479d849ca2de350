/*
 * Shows one product's detail screen, loading it by the "id" intent extra. Once the details arrive
 * it fills the banner, HTML description, prices and name, and preselects the first option of each
 * attribute. It then loads the product's comments and shows the first one. The buy button and the
 * attribute label open an attribute dialog, which reports the picked index back through
 * onTagClickListener. bean and selectIndex are the shared state: bean is null until the details
 * request succeeds, and selectIndex later picks the option that is added to the cart.
 */
package com.example.laidianapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.GoodsDetailsBean
import com.example.laidianapp.dialog.GoodsAttributeDialog
import com.example.laidianapp.network.RequestTools
import com.example.laidianapp.wxapi.WXUtil
import com.google.android.material.button.MaterialButton
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import com.zm.basejava.BaseAutoActivity

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GoodsDetailsActivity :BaseAutoActivity(), GoodsAttributeDialog.OnTagClickListener{
    /**
     * Created on first use and reused on every tap; its arguments and listener are replaced before
     * each show.
     */
    val goodsAttributeDialog : GoodsAttributeDialog by lazy { GoodsAttributeDialog() }

    /**
     * Index of the chosen option, shared by the dialog callback and addGoodsCart; the starting 0
     * matches the preselected first option.
     */
    var selectIndex = 0
    /**
     * Set only by a successful details request; the handlers that check for null do nothing before
     * then, while onTagClickListener and getGoodsComments dereference it directly.
     */
    var bean :GoodsDetailsBean? = null
    /**
     * Rebuilds the label from its prefix and appends the option at the same index from every
     * attribute; with attributes [red, blue] and [S, M, L], position 1 appends "blue" then "M",
     * while an attribute with too few options adds nothing.
     */
    override fun onTagClickListener(position: Int) {
        val tvAttr :TextView = findViewById(R.id.tvAttr)
        tvAttr.setText("已选：")
        selectIndex = position
        bean!!.attributes.forEach {
            it.child.forEachIndexed { index, child ->
                if (index == position){
                    tvAttr.append(child.title)
                }
            }
        }
    }

    /**
     * Wires all click handlers and the banner loader first, then starts the details request last.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val tvTitle :TextView = findViewById(R.id.tvTitle)
        tvTitle.setText("商品详情")
        val btnAddCart :MaterialButton = findViewById(R.id.btnAddCart)
        btnAddCart.setOnClickListener {
            addGoodsCart()
        }
        val btnBuy :MaterialButton = findViewById(R.id.btnBuy)
        btnBuy.setOnClickListener {
            val bundle = Bundle();
            bundle.putSerializable("goods", bean)
            bundle.putInt("index", selectIndex)
            // Set on every tap, so the dialog always receives the current bean and selectIndex.
            goodsAttributeDialog.onTagClickListener = this
            goodsAttributeDialog.arguments = bundle
            goodsAttributeDialog.show(supportFragmentManager,"goodsAttributeDialog")
        }
        val tvAttr :TextView = findViewById(R.id.tvAttr)
        tvAttr.setOnClickListener {
            // Tapping the attribute label runs the same handler as the buy button.
            btnBuy.callOnClick()
        }
        val tvAllEvaluate :TextView = findViewById(R.id.tvAllEvaluate)
        tvAllEvaluate.setOnClickListener {
            // Ignored until the details have loaded.
            if (bean == null) return@setOnClickListener
            val intent = Intent(this,EvaluateListActivity::class.java)
            intent.putExtra("id",bean!!.id)
            startActivity(intent)
        }
        val banner :Banner = findViewById(R.id.banner)
        banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // Each banner entry is turned into a string before Glide loads it into the slide.
                Glide.with(context!!)
                    .load(path.toString())
                    .into(imageView!!)
            }
        })
        val tvShare :TextView = findViewById(R.id.tvShare)
        tvShare.setOnClickListener {
            if (bean !=null){
                // Only the product title is passed to the share helper.
                WXUtil.WxShare(this,bean!!.title)
            }
        }
        val tvCollect :TextView = findViewById(R.id.tvCollect)
        tvCollect.setOnClickListener {
            collect()
        }
        getGoodsDetails()
    }
    fun getGoodsDetails(){
        // The id falls back to -1 when the extra is missing.
        RequestTools.getService().getGoodsDetails(intent.getIntExtra("id",-1))
            .observeOn(Schedulers.io())
            .subscribe(
                Consumer { t->
                    if (t.code == 0){
                        bean = t.data
                        // Must come after bean is assigned, because getGoodsComments reads
                        // bean!!.id.
                        getGoodsComments()
                        // results arrive on an io thread, so views are updated on the UI thread
                        runOnUiThread {
                            val webView :WebView = findViewById(R.id.webView)
                            webView.loadDataWithBaseURL(null, t.data.content, "text/html", "UTF-8", null);
                            val banner :Banner = findViewById(R.id.banner)
                            banner.setImages(t.data.desc_res)
                            banner.start()
                            val tvDiscountPrice :TextView = findViewById(R.id.tvDiscountPrice)
                            // A discount_price of 59.9 shows as "¥59.9".
                            tvDiscountPrice.setText("¥"+t.data.discount_price)
                            val tvPrice :TextView = findViewById(R.id.tvPrice)
                            tvPrice.setText("¥"+t.data.price)
                            val tvName :TextView = findViewById(R.id.tvName)
                            tvName.setText(t.data.title)
                            val tvAttr :TextView = findViewById(R.id.tvAttr)
                            tvAttr.setText("已选：")
                            // the first option of every attribute is preselected
                            t.data.attributes.forEach {
                                it.child.forEachIndexed { index, child ->
                                    if (index == 0){
                                        // The flag is set on the bean's own option objects, so the
                                        // dialog sees the preselection when the bean is handed to
                                        // it.
                                        child.select = true
                                        tvAttr.append(child.title)
                                    }
                                }
                            }
                        }
                    }
                }
                ,Consumer { t->
                    showToast(t.message)
                }
            )
    }
    fun getGoodsComments(){
        RequestTools.getService().getGoodsComments(id = bean!!.id)
            .subscribe(
                Consumer { t->
                    if (t.code == 0){
                        // A list of 3 comments makes the block visible and shows "商品评价(3+)"; a
                        // null or empty list leaves the block as it is.
                        if (t.data.list!=null && t.data.list.size > 0){
                            val rlComment :RelativeLayout =findViewById(R.id.rlComment)
                            rlComment.visibility = View.VISIBLE
                            val tvCommentCount :TextView = findViewById(R.id.tvCommentCount)
                            tvCommentCount.setText("商品评价(" + t.data.list.size + "+)")
                            Glide.with(this).load(t.data.list[0].user.avatar).into(findViewById<ImageView>(R.id.ivAvatar))
                            val tvUserName :TextView =findViewById(R.id.tvUserName)
                            tvUserName.setText(t.data.list[0].user.name)
                            val tvTime :TextView =findViewById(R.id.tvTime)
                            tvTime.setText(t.data.list[0].updated_at)
                            val tvComment :TextView =findViewById(R.id.tvComment)
                            tvComment.setText(t.data.list[0].content)
                        }
                    }else{
                        showToast(t.message)
                    }
                }
                ,Consumer { t->
                    showToast(t.message)
                }
            )
    }
    fun addGoodsCart(){
        // Adds one unit of the option at selectIndex in the first attribute. Ignored until the
        // details have loaded; selectIndex must be inside that attribute's option list.
        if (bean == null) return
        // The product id comes from the intent extra rather than from bean; the quantity is always
        // "1".
        RequestTools.getService().addGoodsCart(intent.getIntExtra("id",-1).toString(),
                                    bean!!.attributes[0].child[selectIndex].attribute_key,"1")
            .subscribe(
                Consumer { t->
                    if (t.code == 0){
                        showToast("加入购物车成功")
                        // A successful add moves straight on to the cart screen.
                        startActivity(Intent(this,ShoppingCartActivity::class.java))
                    }else{
                        showToast(t.message)
                    }
                }
                ,Consumer { t->
                    showToast(t.message)
                }
            )
    }
    fun collect(){
        // An is_collect of 0 sends 1 to the server; any other value sends 0. Ignored until the
        // details have loaded; a success stores the new state, so the next tap undoes it.
        if (bean == null) return
        var collect = false
        if (bean!!.is_collect == 0){
            collect = true
        }
        RequestTools.getService().collect(if(collect) 1 else 0,bean!!.id)
            .subscribe(
                Consumer { t->
                    if (t.code == 0){
                        // The new state is stored only after a code of 0, so a failed request
                        // leaves the next tap sending the same value.
                        bean!!.is_collect = if (collect) 1 else 0
                        showToast(if (collect) "收藏成功" else "取消收藏")
                    }else{
                        showToast(t.message)
                    }
                }
                ,Consumer { t->
                    showToast(t.message)
                }
            )
    }
    override fun getLayoutId(): Int  = R.layout.activity_goods_details
}
