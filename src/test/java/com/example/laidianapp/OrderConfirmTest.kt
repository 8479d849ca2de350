/*
 * Covers the order confirmation screen reached from the cart. It loads the default address, and
 * 提交订单 creates an order on the server and shows PayTypeDialog. The chosen pay way is then recorded
 * on that order, and a WeChat pay response or closing the dialog leads on to the success or
 * order-details screen. Addresses and cart lines are posted straight to the server. Each screen is
 * followed through the intent the previous one started, so every step depends on the step before
 * it.
 */
package com.example.laidianapp

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.AddAddressActivity
import com.example.laidianapp.activity.AddressActivity
import com.example.laidianapp.activity.ConfirmOrderActivity
import com.example.laidianapp.activity.OrderDetailsActivity
import com.example.laidianapp.activity.PaySuccessActivity
import com.example.laidianapp.activity.ShoppingCartActivity
import com.example.laidianapp.dialog.PayTypeDialog
import com.example.laidianapp.wxapi.WXPayEntryActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OrderConfirmTest : AppTestBase() {
    /**
     * Posts an address for the logged-in user, where is_default "1" makes it the address the
     * confirm screen loads first.
     */
    private fun address(name: String, default: String) = post("api/goods/address", "user_name" to name, "mobile" to "13800000000",
        "province" to "湖北省", "city" to "武汉市", "area" to "洪山区", "address" to "$name 路 1 号", "is_default" to default)

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // Pulls started intents from [from] until one names a component, skipping the others;
        // first throws if the queue runs out, and the target class is asserted before launching.
        val intent = generateSequence { started(from) }.first { it.component != null }
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent)
    }

    /** Taps a view that has no click listener of its own (radio buttons, check boxes). */
    private fun tap(v: View) = v.performClick().also { idle() }

    /** Puts a line in the cart, opens the cart from 我的, ticks all and taps 结算. */
    private fun confirmFromCart(goods: String, attr: String, num: String): ConfirmOrderActivity {
        post("api/goods/cart", "goods_id" to goods, "attribute_key" to attr, "num" to num)
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        click(main.findViewById(R.id.tvShopCart))
        val cart = follow(main, ShoppingCartActivity::class.java)
        waitFor("cart") { cart.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        // cbAll ticks the single line, and btnFinish then starts ConfirmOrderActivity with it.
        tap(cart.findViewById(R.id.cbAll))
        click(cart.findViewById(R.id.btnFinish))
        return follow(cart, ConfirmOrderActivity::class.java)
    }

    /** Taps 提交订单 and answers the new order of [phone] once the pay dialog shows. */
    private fun submit(confirm: ConfirmOrderActivity, phone: String): Pair<PayTypeDialog, JsonObject> {
        // The user id is read before submitting so that the newest order of this user can be
        // picked afterwards, ignoring other users' orders.
        val uid = server.users.values.first { it["mobile"].asString == phone }["id"].asInt
        click(confirm.findViewById(R.id.btnConfirm))
        waitFor("pay dialog") { confirm.supportFragmentManager.findFragmentByTag("PayTypeDialog") != null }
        return confirm.supportFragmentManager.findFragmentByTag("PayTypeDialog") as PayTypeDialog to
                server.orders.last { it["user_id"].asInt == uid }
    }

    @Test
    fun confirmsPaysAndShowsTheOrder() {
        val phone = loggedIn()
        address("张三", "1")
        val confirm = confirmFromCart("3", "3-1", "2")
        // The default address loads asynchronously, so its name is awaited before the other fields
        // are checked.
        waitFor("default address") { text(confirm, R.id.tvName) == "张三" }
        // The address line is province, city, area and street joined with no separators.
        assertEquals("湖北省武汉市洪山区张三 路 1 号", text(confirm, R.id.tvAddress))
        assertEquals("x2", rows(confirm.findViewById(R.id.recyclerView))[0].findViewById<TextView>(R.id.tvCount).text)
        // The screen shows the total of two units as 336.0, while the server stores it as
        // "336.00".
        assertEquals("合计：￥336.0", text(confirm, R.id.tvTotal))

        val (dialog, order) = submit(confirm, phone)
        assertEquals("336.00", order["total_price"].asString)
        tap(dialog.requireView().findViewById(R.id.rbWeixinpay))
        click(dialog.requireView().findViewById(R.id.btnPay))
        // Choosing WeChat records pay_way 1, but pay_status stays 0 until a pay result comes back.
        waitFor("WeChat pay requested") { order["pay_way"].asInt == 1 }
        idle()
        assertEquals(0, order["pay_status"].asInt)

        // After an ERR_OK response reaches WXPayEntryActivity and the looper runs, the confirm
        // screen goes on to PaySuccessActivity.
        launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        idle()
        val success = follow(confirm, PaySuccessActivity::class.java)
        click(success.findViewById(R.id.btnCheckOrder))
        val details = follow(success, OrderDetailsActivity::class.java)
        waitFor("order details") { text(details, R.id.tvOrderNo) == order["order_no"].asString }
    }

    @Test
    fun addressIsRequiredAddedOrPickedAndClosingThePayDialogShowsTheOrder() {
        val phone = loggedIn()
        val confirm = confirmFromCart("2", "2-1", "1")
        // With no address posted, tvTip shows once the address load has answered.
        waitFor("address list") { confirm.findViewById<View>(R.id.tvTip).visibility == View.VISIBLE }
        click(confirm.findViewById(R.id.btnConfirm))
        assertEquals("请添加收获地址", toast())

        click(confirm.findViewById(R.id.tvTip))
        // The for-result intent is peeked before follow consumes the queue, so that a result can
        // later be delivered against it.
        val addIntent = shadowOf(confirm).peekNextStartedActivityForResult().intent
        val add = follow(confirm, AddAddressActivity::class.java)
        add.findViewById<EditText>(R.id.etName).setText("李四")
        add.findViewById<EditText>(R.id.etPhone).setText("13900000000")
        add.findViewById<EditText>(R.id.etAddress).setText("光谷大道 2 号")
        click(add.findViewById(R.id.btnSave))
        waitFor("address saved") { add.isFinishing }
        // The result is RESULT_CANCELED with no data, yet the new address appears, so the screen
        // reloads addresses whatever the result code.
        shadowOf(confirm).receiveResult(addIntent, Activity.RESULT_CANCELED, null)
        waitFor("new address") { text(confirm, R.id.tvName) == "李四" }

        // Adds a second, non-default address, so the pick list has two rows and row 1 is 王五.
        address("王五", "0")
        click(confirm.findViewById(R.id.rlAddress))
        val pickIntent = shadowOf(confirm).peekNextStartedActivityForResult().intent
        val pick = follow(confirm, AddressActivity::class.java)
        val list = pick.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("addresses") { list.adapter!!.itemCount == 2 }
        click(rows(list)[1])
        shadowOf(confirm).receiveResult(pickIntent, Activity.RESULT_CANCELED, null)
        repeat(3) { Thread.sleep(500); idle() } // the reload of the list answers
        assertEquals("王五", text(confirm, R.id.tvName))

        val (dialog, order) = submit(confirm, phone)
        // Closing the pay dialog without paying opens the order details, which show the order as
        // unpaid.
        dialog.dismiss()
        idle()
        val details = follow(confirm, OrderDetailsActivity::class.java)
        waitFor("order details") { text(details, R.id.tvOrderNo) == order["order_no"].asString }
        assertEquals("未付款", text(details, R.id.tvTitle))
    }
}
