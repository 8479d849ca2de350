/*
 * Shows the shopping cart: getCartList fills the adapter's list from the service, and each row
 * binds a CartBean with a checkbox that writes its checked flag back to that bean. isAllCheked
 * recomputes the total from the checked items and keeps the cbAll checkbox in line with them,
 * while cbAll's listener pushes its state onto every item. isEdit switches btnFinish between
 * deleting the checked items and passing them to ConfirmOrderActivity. The adapter must exist
 * before getCartList runs, because the response handler writes into it.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.example.laidianapp.R
import com.example.laidianapp.bean.CartBean
import com.example.laidianapp.databinding.ItemShoppingCartBinding
import com.example.laidianapp.ext.util.Util
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseAutoActivity

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_shopping_cart.*

class ShoppingCartActivity : BaseAutoActivity() {
    // False means checkout mode. tvEnd flips it, and btnFinish reads it to choose between delete
    // and checkout.
    var isEdit: Boolean = false
    // Set while isAllCheked clears cbAll, so that its listener leaves the items as they are.
    var syncing: Boolean = false
    var adapter: BaseAdapter<ItemShoppingCartBinding, CartBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_shopping_cart
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = "购物车"

        tvEnd.text = "编辑"
        findViewById<TextView>(R.id.tvEnd).setOnClickListener {
            isEdit = !isEdit
            if (isEdit) {
                tvEnd.text = "完成"
                tvTotalPrice.visibility = View.INVISIBLE
                tvTotal.visibility = View.INVISIBLE
                btnFinish.text = "删除"

                // With syncing false, cbAll's listener unchecks every item and recomputes the
                // total, so edit mode starts with nothing selected.
                cbAll.isChecked = false

            } else {
                tvEnd.text = "编辑"
                tvTotalPrice.visibility = View.VISIBLE
                tvTotal.visibility = View.VISIBLE
                btnFinish.text = "结算"
                if (adapter!!.list.size != 0) {
                    adapter!!.notifyDataSetChanged()
                    // The total drops what was deleted in edit mode.
                    isAllCheked()
                } else {
                    // An empty list gets its total set directly, without calling isAllCheked.
                    tvTotalPrice.text = "￥0.00"
                }
            }
        }

        // It starts with no list. getCartList fills it later.
        adapter =
            BaseAdapter(
                R.layout.item_shopping_cart,
                null
            )
        adapter!!.setOnBindViewHolder { binding, position ->
            val bind = binding as ItemShoppingCartBinding
            val cartBean = adapter!!.list[position]
            // Rows in the middle are plain white, position 0 gets bg_white_top_1 and the last row
            // gets bg_white_top_2. With one item, position 0 is also the last, but the position ==
            // 0 branch is checked first, so it gets bg_white_top_1.
            if (position > 0 && position < adapter!!.list.size - 1) {
                bind.rlBg.setBackgroundColor(Color.WHITE)
            } else {
                if (position == 0) {
                    bind.rlBg.setBackgroundResource(R.drawable.bg_white_top_1)
                } else if (position == adapter!!.list.size - 1) {
                    bind.rlBg.setBackgroundResource(R.drawable.bg_white_top_2)
                }
            }

            Glide.with(this).load(cartBean.goods.cover).apply(Util.getOptions()).into(bind.ivHead)
            bind.tvGoodsName.text = cartBean.goods.short_title
            bind.tvPrice.text = "￥ ${cartBean.goods.discount_price}"
            bind.tvCount.text = cartBean.num.toString()
            // Only the first attribute group, if any, is searched. If no key matches attr, tvAttr
            // is left empty.
            bind.tvAttr.text = ""
            for (child in cartBean.goods.attributes.getOrNull(0)?.child.orEmpty()) {
                if (child.attribute_key == cartBean.attr) {
                    bind.tvAttr.text = child.title
                }
            }

            // Throws if checked is null.
            bind.checkbox.isChecked = cartBean.checked!!
            // A click listener fires only on user taps, so setting isChecked while binding a
            // recycled row neither changes the bean nor recomputes the total.
            bind.checkbox.setOnClickListener {
                cartBean.checked = bind.checkbox.isChecked
                isAllCheked()
            }
            bind.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->

            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter

        getCartList()

        // Setting isChecked to its current value does not call this listener. So when isAllCheked
        // sets cbAll to true after the user checks the last item, the listener runs once,
        // re-checks all items and recomputes; the nested isAllCheked finds cbAll already true and
        // stops there.
        cbAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (syncing) return@setOnCheckedChangeListener
            for (item in adapter!!.list) {
                item.checked = isChecked
            }
            adapter!!.notifyDataSetChanged()
            isAllCheked()
        }

        btnFinish.setOnClickListener {
            if (isEdit) {
                // The checked items are collected first, so that removal happens outside the loop
                // over adapter.list.
                var list = ArrayList<CartBean>()
                for ((index, item) in adapter!!.list.withIndex()) {
                    if (item.checked!!) {
                        list.add(item)
                    }
                }
                for (cartBean in list) {
                    adapter!!.list.remove(cartBean)
                    // One delete request is sent per item. The row is already removed locally; a
                    // failed delete shows its message.
                    delCartGoods(cartBean.id.toString())
                }
                adapter!!.notifyDataSetChanged()
            } else {
                var intent =
                    Intent(this@ShoppingCartActivity, ConfirmOrderActivity::class.java)
                var list = ArrayList<CartBean>()
                for ((index, item) in adapter!!.list.withIndex()) {
                    if (item.checked!!) {
                        list.add(item)
                    }
                }

                // With nothing checked, the tap does nothing. Otherwise the selected items go out
                // under the "data" key and the cart screen closes.
                if (list.size > 0) {
                    intent.putExtra("data", list)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    // Sums discount_price × num of the checked items, shown with two decimals. For example,
    // checked items at 12.5 × 1 and 3 × 2 show "￥18.50".
    fun isAllCheked() {
        var price: Double = 0.0
        var chekcedCount = 0
        for (item in adapter!!.list) {
            if (item.checked!!) {
                chekcedCount++
                price += item.goods.discount_price.toDouble() * item.num
            }
        }
        tvTotalPrice.text = "￥" + String.format("%.2f", price)
        // When cbAll is already checked and at least one item is not, cbAll is cleared with
        // syncing set, so the other items keep their state. Example: 3 items with 2 checked.
        if (chekcedCount < adapter!!.list.size && cbAll.isChecked) {
            syncing = true
            cbAll.isChecked = false
            syncing = false
        }
        // On an empty list the count and the size are both 0, so this branch also runs.
        if (chekcedCount == adapter!!.list.size) {
            cbAll.isChecked = true
        }
    }

    fun getCartList() {
        // A response code of 0 means success. Any other code, or an error, shows its message.
        RequestTools.getService().getCartList().subscribe(Consumer { bean ->
            if (bean.code == 0) {
                // The fetched data replaces the whole list.
                adapter!!.list.clear()
                adapter!!.addList(bean.data)
                // This initial total counts the checked items only.
                var price: Double = 0.0
                for (item in adapter!!.list) {
                    if (item.checked!!) price += item.goods.discount_price.toDouble() * item.num
                }
                // Unlike isAllCheked, this path leaves cbAll as it is.
                tvTotalPrice.text = "￥" + String.format("%.2f", price)
            } else {
                showToast(bean.message)
            }
        }, { throwable ->
            showToast(throwable.message)
        })
    }

    fun delCartGoods(id: String) {
        // The id is the CartBean's id as text. On success nothing further happens, since the
        // caller has already removed the row.
        RequestTools.getService().addGoodsCartDel(id).subscribe(Consumer { bean ->
            if (bean.code != 0) showToast(bean.message)
        }, { throwable ->
            showToast(throwable.message)
        })
    }
}
