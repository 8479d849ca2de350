/*
 * Drives the shopping cart screen against the server held by the test base. Lines are posted
 * straight to the server, and the cart is opened the way the 我的 tab opens it. The tests then tick
 * rows and switch delete mode on and off with tvEnd. They check the total, the select-all box,
 * deletions on the server and the lines handed to ConfirmOrderActivity.
 */
package com.example.laidianapp

import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.ConfirmOrderActivity
import com.example.laidianapp.activity.ShoppingCartActivity
import com.example.laidianapp.bean.CartBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderCartTest : AppTestBase() {
    /**
     * Posts a line and returns the id the server gave it, which is later compared with deleted
     * lines and checked-out CartBeans.
     */
    private fun line(goods: String, attr: String, num: String) =
        post("api/goods/cart", "goods_id" to goods, "attribute_key" to attr, "num" to num).getAsJsonObject("data")["id"].asInt

    /** Opens the cart from the 我的 tab, as the app does, and waits for [count] lines. */
    private fun openCart(count: Int): ShoppingCartActivity {
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        click(main.findViewById(R.id.tvShopCart))
        // The cart is launched with the intent the 购物车 tap started on main.
        val cart = launch(ShoppingCartActivity::class.java, started(main))
        waitFor("cart lines") { cart.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == count }
        return cart
    }

    @Test
    fun ticksTotalDeletesOnServerAndChecksOut() {
        loggedIn()
        val earphones = line("1", "1-2", "2")
        val holder = line("2", "2-1", "1")
        val nuts = line("4", "4-1", "3")
        val cart = openCart(3)
        val rv = cart.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows keep the order the lines were posted, with quantities 2, 1 and 3, and nothing is
        // ticked yet, so the total is zero.
        assertEquals(listOf("2", "1", "3"), rows(rv).map { it.findViewById<TextView>(R.id.tvCount).text.toString() })
        assertEquals("￥0.00", text(cart, R.id.tvTotalPrice))

        // tvEnd enters edit mode, where btnFinish reads 删除 and deletes the ticked lines instead of
        // checking out.
        click(cart.findViewById(R.id.tvEnd))
        assertEquals("删除", text(cart, R.id.btnFinish))
        click(rows(rv)[2].findViewById(R.id.checkbox))
        click(cart.findViewById(R.id.btnFinish))
        // The delete is confirmed in the server's carts, not only on screen.
        waitFor("line deleted on the server") { server.carts.none { it["id"].asInt == nuts } }
        click(cart.findViewById(R.id.tvEnd))
        assertEquals("￥0.00", text(cart, R.id.tvTotalPrice))

        click(rows(rv)[0].findViewById(R.id.checkbox))
        // The earphones line alone gives 2 × 99.00 = 198.00, and ticking the holder line adds
        // 19.90 for 217.90.
        assertEquals("￥198.00", text(cart, R.id.tvTotalPrice))
        click(rows(rv)[1].findViewById(R.id.checkbox))
        assertEquals("￥217.90", text(cart, R.id.tvTotalPrice))
        val all = cart.findViewById<CheckBox>(R.id.cbAll)
        // With both remaining lines ticked, select-all turns on by itself, and unticking either
        // one turns it off.
        assertTrue(all.isChecked)
        click(rows(rv)[1].findViewById(R.id.checkbox))
        assertFalse(all.isChecked)
        assertEquals("￥198.00", text(cart, R.id.tvTotalPrice))
        click(rows(rv)[1].findViewById(R.id.checkbox))
        // Out of edit mode btnFinish checks out, and the intent carries the ticked lines as
        // CartBeans in row order.
        click(cart.findViewById(R.id.btnFinish))
        val confirm = started(cart)!!
        assertEquals(ConfirmOrderActivity::class.java.name, confirm.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(earphones, holder), (confirm.getSerializableExtra("data") as ArrayList<CartBean>).map { it.id })
    }

    @Test
    fun nothingTickedChecksOutNothingAndEmptiedCartTotalsZero() {
        loggedIn()
        line("2", "2-1", "1")
        val cart = openCart(1)
        click(cart.findViewById(R.id.btnFinish))
        // With nothing ticked, 结算 leaves the cart open.
        assertFalse(cart.isFinishing)
        click(cart.findViewById(R.id.tvEnd))
        click(rows(cart.findViewById(R.id.recyclerView))[0].findViewById(R.id.checkbox))
        click(cart.findViewById(R.id.btnFinish))
        click(cart.findViewById(R.id.tvEnd))
        // Deleting the only line empties the cart, and the total still renders as zero.
        assertEquals("￥0.00", text(cart, R.id.tvTotalPrice))
    }
}
