/*
 * Tests the goods details screen opened from the shop tab grid and the attribute dialog behind
 * 立即购买 and 加入购物车. It also covers collecting and uncollecting, and the 我的 collect list. Details are
 * reached through the grid tap's own intent, and the test waits for the price before touching
 * anything, because buttons on goods that never loaded do nothing. Results are checked both on
 * screen and in the server's carts and collects, including when the server refuses an expired
 * token.
 */
package com.example.laidianapp

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.ConfirmOrderActivity
import com.example.laidianapp.activity.EvaluateListActivity
import com.example.laidianapp.activity.GoodsDetailsActivity
import com.example.laidianapp.activity.MyCollectActivity
import com.example.laidianapp.activity.ShoppingCartActivity
import com.example.laidianapp.bean.CartBean
import com.example.laidianapp.dialog.GoodsAttributeDialog
import com.example.laidianapp.fragment.ShopFragment
import com.google.gson.JsonObject
import com.youth.banner.Banner
import com.zm.basejava.utils.SpUtil
import com.zm.basejava.view.flowloayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class ShopGoodsTest : AppTestBase() {

    /**
     * Maps a phone number to its server user id; first throws if there is no such user.
     */
    private fun userId(phone: String) = server.users.values.first { it["mobile"].asString == phone }["id"].asInt

    /** Opens the details of the goods at [row] of the shop tab's grid, as a tap there does. */
    private fun details(row: Int): GoodsDetailsActivity {
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvShop))
        val goods = main.supportFragmentManager.fragments.first { it is ShopFragment }.requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the grid holds more than [row] items, so that rows(goods)[row] exists.
        waitFor("goods grid") { goods.adapter!!.itemCount > row }
        click(rows(goods)[row])
        val d = launch(GoodsDetailsActivity::class.java, started(main))
        // An empty discount price means the goods has not loaded yet.
        waitFor("details") { text(d, R.id.tvDiscountPrice).isNotEmpty() }
        return d
    }

    @Test
    fun detailsShowGoodsAndFirstCommentThenEvaluateShareAndCollect() {
        val phone = loggedIn()
        val d = details(0)
        val comment = d.findViewById<View>(R.id.rlComment)
        waitFor("comment") { comment.visibility == View.VISIBLE }
        assertEquals(2, d.findViewById<Banner>(R.id.banner).childCount)
        assertEquals("¥99.00", text(d, R.id.tvDiscountPrice))
        assertEquals("¥199.00", text(d, R.id.tvPrice))
        assertEquals("蓝牙耳机 无线降噪", text(d, R.id.tvName))
        assertEquals("已选：白色", text(d, R.id.tvAttr))
        // Only the first comment is shown, and the count reads 2+.
        assertEquals("商品评价(2+)", text(comment, R.id.tvCommentCount))
        assertEquals("小王", text(comment, R.id.tvUserName))
        assertEquals("音质不错，续航够用。", text(comment, R.id.tvComment))
        waitFor("avatar") { comment.findViewById<ImageView>(R.id.ivAvatar).drawable != null }

        click(d.findViewById(R.id.tvAllEvaluate))
        val evaluate = started(d)!!
        assertEquals(EvaluateListActivity::class.java.name, evaluate.component!!.className)
        // The full evaluation list receives the goods id, which is 1 for the first grid item.
        assertEquals(1, evaluate.getIntExtra("id", 0))
        // Drains intents already started, so the next assertNull only sees what 分享 starts.
        while (started(d) != null) Unit
        click(d.findViewById(R.id.tvShare))
        assertNull(started(d))
        click(d.findViewById(R.id.tvCollect))
        waitFor("collected") { toast() == "收藏成功" }
        // The first tap stores a collect of goods 1 for this user, and the second removes every
        // collect of that user.
        assertTrue(server.collects.any { it["user_id"].asInt == userId(phone) && it["source_id"].asInt == 1 })
        click(d.findViewById(R.id.tvCollect))
        waitFor("uncollected") { toast() == "取消收藏" }
        assertTrue(server.collects.none { it["user_id"].asInt == userId(phone) })
    }

    @Test
    fun buttonsOfGoodsThatNeverLoadedDoNothing() {
        loggedIn()
        // Goods 999 never loads, so none of these buttons may start a screen.
        val d = launch(GoodsDetailsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity::class.java).putExtra("id", 999))
        for (button in listOf(R.id.tvAllEvaluate, R.id.btnAddCart, R.id.tvCollect)) click(d.findViewById(button))
        assertNull(started(d))
    }

    @Test
    fun attributeDialogBuysTheChosenLineAndAddCartAddsTheChosenOption() {
        val phone = loggedIn()
        val d = details(4)
        click(d.findViewById(R.id.btnBuy))
        val dialog = (d.supportFragmentManager.findFragmentByTag("goodsAttributeDialog") as GoodsAttributeDialog).requireView()
        val colour = dialog.findViewById<TagFlowLayout>(R.id.tagFlowLayoutOne)
        val size = dialog.findViewById<TagFlowLayout>(R.id.tagFlowLayoutTwo)
        click(colour.getChildAt(1))
        click(size.getChildAt(2))
        // Tapping a tag selects it and clears the first colour, which was selected before.
        assertTrue(colour.getChildAt(1).isSelected && size.getChildAt(2).isSelected && !colour.getChildAt(0).isSelected)
        click(dialog.findViewById(R.id.ivJian))
        // Minus stops at 1, and plus then raises the count to 2.
        assertEquals("1", text(dialog, R.id.tvCount))
        click(dialog.findViewById(R.id.ivJia))
        click(dialog.findViewById(R.id.btnConfirm))
        val buy = started(d)!!
        assertEquals(ConfirmOrderActivity::class.java.name, buy.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val line = (buy.getSerializableExtra("data") as ArrayList<CartBean>).single()
        // The bought line has key 5-2, quantity 2 and price "118.0".
        assertEquals(listOf("5-2", "2", "118.0"), listOf(line.attr, line.num.toString(), line.price))

        click(d.findViewById(R.id.btnAddCart))
        waitFor("added") { toast() == "加入购物车成功" }
        // 加入购物车 reuses the choice made in the dialog, so the server line gets the same key.
        assertEquals("5-2", server.carts.single { it["user_id"].asInt == userId(phone) }["attr"].asString)
        val cart = launch(ShoppingCartActivity::class.java, started(d))
        val lines = cart.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("cart") { lines.adapter!!.itemCount == 1 }
        // The cart row shows the option name, 黑色, rather than the key.
        assertEquals("黑色", text(rows(lines)[0], R.id.tvAttr))
    }

    @Test
    fun addCartAndCollectRefusedByTheServerShowItsMessageAndStoreNothing() {
        loggedIn()
        val d = details(1)
        val before = server.carts.size to server.collects.size
        // Drains intents left from loading, so the final assertNull only sees new ones.
        while (started(d) != null) Unit
        // Replacing the stored token makes the server refuse both requests with the login-expired
        // message.
        SpUtil.save("token", "expired")
        click(d.findViewById(R.id.btnAddCart))
        waitFor("refused cart") { toast() == "登录已过期，请重新登录" }
        // Clears the first toast, so the second wait cannot pass on it.
        ShadowToast.reset()
        click(d.findViewById(R.id.tvCollect))
        waitFor("refused collect") { toast() == "登录已过期，请重新登录" }
        assertNull(started(d))
        assertEquals(before, server.carts.size to server.collects.size)
    }

    @Test
    fun collectListShowsCollectedGoodsAndOpensThem() {
        val phone = loggedIn()
        // A collect of goods 3 is put straight into the server's store for this user.
        server.collects.add(JsonObject().apply {
            addProperty("user_id", userId(phone)); addProperty("type", 1); addProperty("source_id", 3)
        })
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        click(main.findViewById(R.id.ivCollect))
        val collect = launch(MyCollectActivity::class.java, started(main))
        val list = collect.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("collects") { list.adapter!!.itemCount == 1 }
        val row = rows(list)[0]
        assertEquals(listOf("纯棉四件套 1.8米床", "￥299.00"), listOf(text(row, R.id.tvName), text(row, R.id.tvPrice)))
        click(row)
        val goods = started(collect)!!
        assertEquals(GoodsDetailsActivity::class.java.name, goods.component!!.className)
        // Tapping the row opens the details of that goods by id.
        assertEquals(3, goods.getIntExtra("id", 0))
    }
}
