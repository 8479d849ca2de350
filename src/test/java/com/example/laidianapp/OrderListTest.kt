/*
 * Exercises the order list opened from 我的 → 全部订单 and the order details it leads to. Orders are
 * created through the API, and then their pay_status and order_status are set directly on the
 * server's stored objects. This lets each test stage any order state without paying. The tests
 * check the label and tab for each state, and paying an unpaid order by Alipay or WeChat from both
 * the list and the details. They also check that paying needs an address, the invoice button of a
 * finished order, and picking an image on the evaluate screen.
 */
package com.example.laidianapp

import android.app.Activity
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.ApplyInvoiceActivity
import com.example.laidianapp.activity.EvaluateActivity
import com.example.laidianapp.activity.OrderDetailsActivity
import com.example.laidianapp.activity.OrderListActivity
import com.example.laidianapp.dialog.PayTypeDialog
import com.example.laidianapp.wxapi.WXPayEntryActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.io.File

class OrderListTest : AppTestBase() {
    /** A new order of one 手机支架 whose pay_status and order_status are then set on the server. */
    private fun order(payStatus: Int, orderStatus: Int): JsonObject {
        // Orders goods 2 with option 2-1 and quantity 1, which the details show as 手机支架 at 19.90.
        val id = post("api/goods/order", "goods_id" to "2", "attribute_key" to "2-1", "num" to "1").getAsJsonObject("data")["id"].asInt
        // The returned object is the one held in server.orders, so later changes to it are what
        // the app reads on its next load.
        return server.orders.first { it["id"].asInt == id }.apply { addProperty("pay_status", payStatus); addProperty("order_status", orderStatus) }
    }

    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // Skips started intents without a component until one names a screen, asserts it is [cls]
        // and launches it.
        val intent = generateSequence { started(from) }.first { it.component != null }
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent)
    }

    /** Taps a view that has no click listener of its own (radio buttons, check boxes). */
    private fun tap(v: View) = v.performClick().also { idle() }

    /** The order list as 我的 → 全部订单 opens it, once it shows [count] orders. */
    private fun openOrders(count: Int): OrderListActivity {
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        click(main.findViewById(R.id.tvAllOrder))
        val list = follow(main, OrderListActivity::class.java)
        waitFor("orders") { list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == count }
        return list
    }

    /**
     * Finds the row by its order-number text; first throws if the order is not on screen.
     */
    private fun row(list: Activity, order: JsonObject) = rows(list.findViewById(R.id.recyclerView))
        .first { it.findViewById<TextView>(R.id.tvOrderNo).text == "订单号：" + order["order_no"].asString }

    private fun statuses(list: Activity) =
        rows(list.findViewById(R.id.recyclerView)).map { it.findViewById<TextView>(R.id.tvOrderStatus).text.toString() }

    @Test
    fun tabsShowTheirOrdersFromTheServer() {
        loggedIn()
        // Each pair is order_status to pay_status, giving one unpaid order and paid orders at
        // order_status 3, 2, 1 and 0, so tabs 1 to 5 should each hold exactly one.
        val states = listOf(3 to 1, 2 to 1, 1 to 1, 0 to 1, 0 to 0)
        states.forEach { order(it.second, it.first) }
        val list = openOrders(5)
        // The unpaid order was created last but is listed first, so the list shows the newest
        // order at the top.
        assertEquals(listOf("未付款", "待发货", "待收货", "已完成", "已评价"), statuses(list))
        val tabs = list.findViewById<MagicIndicator>(R.id.indicator).navigator.titleContainer
        for ((tab, status) in listOf(1 to "未付款", 2 to "待发货", 3 to "待收货", 4 to "已完成", 5 to "已评价")) {
            click(tabs.getChildAt(tab))
            waitFor("tab $tab") { statuses(list) == listOf(status) }
        }
    }

    @Test
    fun paysUnpaidShowsDetailsAndInvoice() {
        loggedIn()
        post("api/goods/address", "user_name" to "赵六", "mobile" to "13700000000", "province" to "湖北省",
            "city" to "武汉市", "area" to "洪山区", "address" to "珞喻路 3 号", "is_default" to "1")
        val done = order(1, 2)
        val unpaid = order(0, 0)
        val list = openOrders(2)
        // The default address loads separately, and paying without one only shows a toast, so it
        // is awaited first.
        waitFor("default address") { list.addressBean != null }

        val unpaidRow = row(list, unpaid)
        assertEquals("立即付款", unpaidRow.findViewById<TextView>(R.id.btnFinish).text)
        // 立即付款 opens PayTypeDialog on the list itself, without starting a screen.
        click(unpaidRow.findViewById(R.id.btnFinish))
        val dialog = list.supportFragmentManager.findFragmentByTag("PayTypeDialog") as PayTypeDialog
        tap(dialog.requireView().findViewById(R.id.rbAlipay))
        click(dialog.requireView().findViewById(R.id.btnPay))
        // Choosing Alipay sets pay_way 2 on the order, while pay_status stays 0.
        waitFor("Alipay requested") { unpaid["pay_way"].asInt == 2 }
        assertEquals(0, unpaid["pay_status"].asInt)

        click(row(list, unpaid).findViewById(R.id.btnExt))
        val details = follow(list, OrderDetailsActivity::class.java)
        waitFor("details") { text(details, R.id.tvOrderNo) == unpaid["order_no"].asString && details.addressBean != null }
        assertEquals("未付款", text(details, R.id.tvTitle))
        assertEquals("实付款：￥19.90", text(details, R.id.tvPrice))
        // The pay way chosen from the list shows on the details, here 支付宝支付 for pay_way 2.
        assertEquals("支付宝支付", text(details, R.id.tvPayType))
        assertEquals("手机支架", rows(details.findViewById(R.id.recyclerView))[0].findViewById<TextView>(R.id.tvGoodsName).text)
        click(details.findViewById(R.id.btnFinish))
        val payDialog = details.supportFragmentManager.findFragmentByTag("PayTypeDialog") as PayTypeDialog
        tap(payDialog.requireView().findViewById(R.id.rbWeixinpay))
        click(payDialog.requireView().findViewById(R.id.btnPay))
        waitFor("WeChat requested") { unpaid["pay_way"].asInt == 1 }
        // By now the order carries the default address, 赵六.
        assertEquals("赵六", unpaid.getAsJsonObject("address")["user_name"].asString)
        // The server's order is marked paid before the ERR_OK response, so the reload it triggers
        // reads 待发货.
        unpaid.addProperty("pay_status", 1)
        launch(WXPayEntryActivity::class.java).onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        waitFor("paid order reloaded") { text(details, R.id.tvTitle) == "待发货" }
        assertEquals("实付款：￥19.90", text(details, R.id.tvPrice))
        assertEquals(1, rows(details.findViewById(R.id.recyclerView)).size)

        click(row(list, done).findViewById(R.id.btnExt))
        val doneDetails = follow(list, OrderDetailsActivity::class.java)
        // The invoice button of the finished order only shows once its details have loaded.
        waitFor("invoice button") { doneDetails.findViewById<View>(R.id.btnApply).visibility == View.VISIBLE }
        click(doneDetails.findViewById(R.id.btnApply))
        // ApplyInvoiceActivity receives the order number as orderNum.
        assertEquals(done["order_no"].asString, started(doneDetails)!!.also {
            assertEquals(ApplyInvoiceActivity::class.java.name, it.component!!.className)
        }.getStringExtra("orderNum"))
    }

    @Test
    fun payWithoutAddressAsksForOneAndGoodsWithoutAttributesShow() {
        loggedIn()
        val unpaid = order(0, 0)
        // Gives this line's goods an empty attributes array on a copy, so the original goods
        // object is left unchanged.
        unpaid.getAsJsonArray("goods_list")[0].asJsonObject.let { it.add("goods", it["goods"].asJsonObject.deepCopy().apply { add("attributes", JsonArray()) }) }
        val list = openOrders(1)
        // Picks Alipay in the given screen's pay dialog and expects the missing-address toast,
        // since this user has no address.
        fun payIn(screen: androidx.fragment.app.FragmentActivity) {
            val dialog = screen.supportFragmentManager.findFragmentByTag("PayTypeDialog") as PayTypeDialog
            tap(dialog.requireView().findViewById(R.id.rbAlipay))
            click(dialog.requireView().findViewById(R.id.btnPay))
            assertEquals("请添加收获地址", toast())
        }
        click(row(list, unpaid).findViewById(R.id.btnFinish))
        payIn(list)
        click(row(list, unpaid).findViewById(R.id.btnExt))
        val details = follow(list, OrderDetailsActivity::class.java)
        waitFor("details") { text(details, R.id.tvTitle) == "未付款" }
        // Goods with no attributes still list by name.
        assertEquals("手机支架", rows(details.findViewById(R.id.recyclerView))[0].findViewById<TextView>(R.id.tvGoodsName).text)
        click(details.findViewById(R.id.btnFinish))
        payIn(details)
        // Neither attempt recorded a pay way on the server.
        assertEquals(0, unpaid["pay_way"].asInt)
    }

    @Test
    fun evaluatePicksAnImage() {
        loggedIn()
        val done = order(1, 2)
        val list = openOrders(1)
        val button = row(list, done).findViewById<TextView>(R.id.btnFinish)
        // A paid order at order_status 2 offers 立即评价 on its main button.
        assertEquals("立即评价", button.text)
        click(button)
        val evaluate = follow(list, EvaluateActivity::class.java)
        // The bytes are written to a temp .png file, so the evaluate screen gets a real file path.
        val image = File.createTempFile("evaluate", ".png").apply {
            writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0))
        }
        // The first round uses the file's path, and the second uses an empty path, which must end
        // in the 选取图片失败 toast.
        for (path in listOf(image.path, "")) {
            click(evaluate.findViewById(R.id.tvUpImage))
            // The selector is not run; its result is handed straight to the listener it
            // registered.
            assertEquals(PictureSelectorActivity::class.java.name, started(evaluate)!!.component!!.className)
            // The picker in callback mode hands its result to the listener forResult registered.
            PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { this.path = path; realPath = path }))
            idle()
            if (path.isNotEmpty()) assertNotEquals("(选取图片失败)", toast()) else assertEquals("(选取图片失败)", toast())
            Thread.sleep(850)
        }
    }
}
