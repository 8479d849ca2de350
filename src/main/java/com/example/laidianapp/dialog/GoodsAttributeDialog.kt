/*
 * Presents a bottom sheet for picking a goods item's attribute options and quantity, then buying
 * it. initData reads the goods and a starting option index from arguments and fills the cover
 * image, the price and up to two attribute rows built from TagFlowLayout and AttrFlowAdapter. The
 * plus and minus taps change count, and taps in the first row change selectIndex. creatBean and
 * getOrder read both values. The confirm button builds a CartBean from them, passes it to
 * onBuyListener, opens ConfirmOrderActivity with a one-item list and dismisses.
 */
package com.example.laidianapp.dialog

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.activity.ConfirmOrderActivity
import com.example.laidianapp.adapter.AttrFlowAdapter
import com.example.laidianapp.bean.CartBean
import com.example.laidianapp.bean.GoodsDetailsBean
import com.example.laidianapp.ext.OnBuyListener
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.makeramen.roundedimageview.RoundedImageView
import com.zm.basejava.BaseDialog
import com.zm.basejava.view.flowloayout.TagFlowLayout

class GoodsAttributeDialog : BaseDialog() {
    /**
     * Filled from the "goods" argument in initData. When it is null, the image, price and
     * attribute rows are left unfilled.
     */
    var bean: GoodsDetailsBean? = null
    /**
     * Each adapter is created only when its attribute exists: adapter1 needs at least one entry in
     * attributes and adapter2 needs two.
     */
    var adapter1: AttrFlowAdapter? = null
    var adapter2: AttrFlowAdapter? = null
    /**
     * Set by a tap in the first attribute row. creatBean and getOrder use it to index
     * attributes[0].child.
     */
    var selectIndex = 0
    /**
     * Starts at 1. The minus button never lowers it below 1, and the plus button has no upper
     * limit.
     */
    var count = 1  //购买数量
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getAnimStyle(): Int {
        return R.style.dialogBottomAnim
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_goods_attribute
    }

    /**
     * Receives a CartBean built by creatBean just before the order screen opens.
     */
    var onBuyListener: OnBuyListener? = null

    override fun initData() {
        super.initData()
        bean = arguments!!.getSerializable("goods") as GoodsDetailsBean?
        selectIndex = arguments!!.getInt("index")


        // The TextView is not bound to count, so each button handler writes the new value again.
        requireView().findViewById<TextView>(R.id.tvCount).text = "$count"
        requireView().findViewById<ImageView>(R.id.ivJia).setOnClickListener {
            count = count.plus(1)
            requireView().findViewById<TextView>(R.id.tvCount).text = "$count"
        }

        requireView().findViewById<ImageView>(R.id.ivJian).setOnClickListener {
            if (count > 1) {
                count = count.minus(1)
                requireView().findViewById<TextView>(R.id.tvCount).text = "$count"
            }
        }

        //购买按钮
        requireView().findViewById<MaterialButton>(R.id.btnConfirm).setOnClickListener {
            // creatBean runs twice, so the listener and the activity receive separate objects with
            // the same fields.
            onBuyListener?.onBuyListener(creatBean())

            val list = ArrayList<CartBean>()
            val intent = Intent(context!!, ConfirmOrderActivity::class.java)
            list.add(creatBean())
            // ArrayList is Serializable, so the list travels as a Serializable extra under "data".
            intent.putExtra("data", list)
            context!!.startActivity(intent)
            dismiss()
        }

        if (bean != null) {
            Glide.with(context!!).load(bean!!.cover).apply(Util.getOptions(R.mipmap.yue_title))
                .into(requireView().findViewById<RoundedImageView>(R.id.ivHead))


            //商品销售价
            requireView().findViewById<TextView>(R.id.tvPrice).text = "¥${bean!!.discount_price}"


            // Only the first two attributes get rows, and each row's title is made visible only
            // when that attribute exists.
            if (bean!!.attributes.size > 0) {
                requireView().findViewById<TextView>(R.id.tvAttrNameOne).text =
                    bean!!.attributes[0].title
                requireView().findViewById<TextView>(R.id.tvAttrNameOne).visibility = View.VISIBLE
                requireView().findViewById<TagFlowLayout>(R.id.tagFlowLayoutOne)
                    .setMaxSelectCount(1)
                requireView().findViewById<TagFlowLayout>(R.id.tagFlowLayoutOne)
                    .setOnTagClickListener { view, position, parent ->
                        selectIndex = position
                        onTagClickListener?.onTagClickListener(position)
                        false
                    }
                adapter1 = AttrFlowAdapter(bean!!.attributes[0].child)
                // Preselects the option at the index passed in arguments, which defaults to 0 when
                // "index" is absent.
                adapter1!!.setSelectedList(selectIndex)
                requireView().findViewById<TagFlowLayout>(R.id.tagFlowLayoutOne)
                    .adapter = adapter1
            }
            if (bean!!.attributes.size > 1) {
                requireView().findViewById<TextView>(R.id.tvAttrNameTwo).text =
                    bean!!.attributes[1].title
                requireView().findViewById<TextView>(R.id.tvAttrNameTwo).visibility = View.VISIBLE

                adapter2 = AttrFlowAdapter(bean!!.attributes[1].child)
                adapter2!!.setSelectedList(selectIndex)
                requireView().findViewById<TagFlowLayout>(R.id.tagFlowLayoutTwo)
                    .adapter = adapter2

                requireView().findViewById<TagFlowLayout>(R.id.tagFlowLayoutTwo)
                    .setMaxSelectCount(1)
                requireView().findViewById<TagFlowLayout>(R.id.tagFlowLayoutTwo)
                    .setOnTagClickListener { view, position, parent ->
                        false
                    }
            }

        }
    }

    /**
     * Builds a cart item from the current choice: the attribute_key of the selected first-row
     * option, count, and a total price equal to discount_price times count. For example, "10.5"
     * and 2 give "21.0". bean must be set, attributes must be non-empty, and selectIndex must fall
     * within the first attribute's child list, or the call throws.
     */
    fun creatBean(): CartBean {
        val key = bean!!
            .attributes[0]
            .child[selectIndex].attribute_key
        val itemBean = CartBean()
        itemBean.id = -1
        itemBean.attr = key
        itemBean.num = count
        itemBean.price = (bean!!.discount_price!!.toDouble() * count).toString()
        itemBean.goods_id = bean!!.id
        itemBean.goods = bean
        return itemBean
    }

    /**
     * Sends the goods id, the key of the selected first-row option and count, all as strings, to
     * the order service. It has the same preconditions on bean and selectIndex as creatBean.
     */
    fun getOrder() {
        val attr = bean!!
            .attributes[0]
            .child[selectIndex].attribute_key
        RequestTools.getService()
            .getOrder(
                bean!!.id.toString(),
                attr,
                count.toString()
            ).subscribe({
                it.code
            }, {

            })

    }

    var onTagClickListener: OnTagClickListener? = null

    /**
     * Lets the host react to taps in the first attribute row, using the tapped position.
     */
    interface OnTagClickListener {
        fun onTagClickListener(position: Int)
    }
}
