/*
 * Exercises the money screens reached from the 我的 tab: coupons, invoices, balance records,
 * recharge tiers, cash-out and the agent application. Server state is set up first, by changing
 * user records in place through user(phone) and by calling the API through post with the token of
 * the user logged in last. The screens are then opened through fromMe and open, which relaunch the
 * intent each click started. me stores MainActivity in main, which later opens need as their
 * starting screen. The checks read the server's recharges, withdraws and invoices lists to see
 * exactly what the app sent.
 */
package com.example.laidianapp

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.ApplyInvoiceActivity
import com.example.laidianapp.activity.CashOutActivity
import com.example.laidianapp.activity.CouponsActivity
import com.example.laidianapp.activity.DailiActivity
import com.example.laidianapp.activity.MyBalanceActivity
import com.example.laidianapp.activity.MySettingActivity
import com.example.laidianapp.activity.MyVideoActivity
import com.example.laidianapp.activity.RechargeActivity
import com.example.laidianapp.fragment.MeFragment
import com.google.gson.JsonArray
import com.zm.basejava.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MoneyBalanceTest : AppTestBase() {
    private lateinit var main: MainActivity

    /** The 我的 tab once it shows the user's balance. */
    private fun me(amount: String = "0.00"): View {
        main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        val me = main.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        waitFor("user info") { text(me, R.id.tvYue) == "余额  ¥$amount" }
        return me
    }

    /**
     * Opens me first, waiting for the given balance, then follows the click on id to its screen.
     */
    private fun <T : Activity> fromMe(id: Int, amount: String = "0.00"): T = me(amount).let { open(main, it.findViewById(id)) }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(from: Activity, view: View): T {
        click(view)
        val intent = started(from)!!
        return launch(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    @Test
    fun couponsListTheUsersCoupons() {
        // The first user gets a balance of 100.00, pays 10 for video 1 and binds 5 to the video
        // just created. The coupon rows are then checked for a second user, because the second
        // loggedIn replaces the saved token.
        val issuer = loggedIn()
        user(issuer).addProperty("amount", "100.00")
        post("api/video/pay", "video_id" to "1", "amount" to "10")
        post("api/video/bind", "id" to server.userVideos.last()["id"].asString, "amount" to "5")
        loggedIn()
        val coupons = fromMe<CouponsActivity>(R.id.tvCoupon)
        val list = coupons.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows load asynchronously, so the wait keeps laying the list out until the row appears.
        waitFor("coupons") { rows(list).any { text(it, R.id.tvBusinessInfo) == "城市夜景餐厅" } }
        val row = rows(list).first { text(it, R.id.tvBusinessInfo) == "城市夜景餐厅" }
        assertEquals("10", text(row, R.id.tvValue))
        assertEquals("满100元可用", text(row, R.id.tvMin))
        assertEquals("到店立减券", text(row, R.id.tvName))
        assertEquals("有效期至2030-12-31", text(row, R.id.tvTime))
    }

    @Test
    fun invoiceIsRequestedForAnOrderNumber() {
        loggedIn()
        // Creates an order through the API. Its id is read from the envelope's data, and its order
        // number is looked up on the server.
        val id = post("api/goods/order", "goods_id" to "1", "attribute_key" to "1-1", "num" to "1")
            .getAsJsonObject("data")["id"].asInt
        val orderNo = server.orders.first { it["id"].asInt == id }["order_no"].asString
        val setting = fromMe<MySettingActivity>(R.id.ivSetting)
        val invoice = open<ApplyInvoiceActivity>(setting, setting.findViewById(R.id.tvInvoice))
        click(invoice.findViewById(R.id.btnApply))
        // An empty order number is refused by a toast before any request is sent.
        assertEquals("请填写订单编号", toast())
        type(invoice, R.id.etOrderNum, orderNo)
        type(invoice, R.id.etRise, "来电科技")
        click(invoice.findViewById(R.id.btnApply))
        waitFor("applied") { invoice.isFinishing }
        assertEquals("申请成功", toast())
        val sent = server.invoices.last()
        assertEquals(orderNo, sent["order_id"].asString)
        assertEquals("来电科技", sent["header"].asString)
    }

    @Test
    fun balanceShowsAmountsAndRecords() {
        val phone = loggedIn()
        user(phone).addProperty("amount", "300.00")
        // Withdraws 50 of the 300 through the API before any screen opens. That leaves 250.00 and
        // exactly one record, which single() below relies on.
        post("api/user/withdraw", "amount" to "50", "pay_name" to "张三", "pay_no" to "a@b.c", "mobile" to phone)
        val balance = fromMe<MyBalanceActivity>(R.id.llYue, "250.00")
        waitFor("balance") { text(balance, R.id.tvBanner) == "250.00" }
        assertEquals("0.00", text(balance, R.id.tvIncomeAmount))
        assertEquals("50.00", text(balance, R.id.tvWithdrawAmount))
        val row = rows(balance.findViewById(R.id.recyclerView)).single()
        assertEquals("提现", text(row, R.id.tvName))
        // A withdrawal record shows its amount negated with the suffix "元".
        assertEquals("-50.00元", text(row, R.id.tvCount))
    }

    @Test
    fun rechargeOfATierStartsUnpaid() {
        val phone = loggedIn()
        val ads = fromMe<MyVideoActivity>(R.id.tvMyVideo)
        val recharge = open<RechargeActivity>(ads, ads.findViewById(R.id.tvEnd))
        // The second tier row. The server then records 1000.00 with pay_way 1 and pay_status 0,
        // and the balance stays 0.00 because nothing was paid.
        click(rows(recharge.findViewById(R.id.recyclerView))[1])
        click(recharge.findViewById(R.id.btnRecharge))
        val id = user(phone)["id"].asInt
        waitFor("recharge") { server.recharges.any { it["user_id"].asInt == id } }
        val sent = server.recharges.last()
        assertEquals("1000.00", sent["amount"].asString)
        assertEquals(1, sent["pay_way"].asInt)
        assertEquals(0, sent["pay_status"].asInt)
        assertEquals("0.00", user(phone)["amount"].asString)
    }

    @Test
    fun cashOutSendsTheWithdrawalAtTheServersRate() {
        val phone = loggedIn()
        user(phone).addProperty("amount", "100.00")
        // The rate is written into the server's seed config, which every later test in the JVM
        // shares, so the finally block puts "0.2" back even when an assertion fails.
        val config = server.seed.getAsJsonObject("config")
        config.add("withdraw_rate", JsonArray().apply { add("0.1") })
        try {
            val me = me("100.00")
            val cash = open<CashOutActivity>(main, me.findViewById(R.id.tvCashOut))
            assertEquals("当前余额¥100.00，", text(cash, R.id.tvYue))
            // The rate arrives asynchronously, so tvAll is clicked again on each pass until the
            // amount after fees matches. With 100.00 at rate 0.1 that is 100 × (1 − 0.1) = 90, and
            // the fee sent below is 10.00.
            waitFor("rate") { cash.findViewById<View>(R.id.tvAll).performClick() && text(cash, R.id.tvTax) == "90" }
            assertEquals("100.00", text(cash, R.id.etCashOut))
            type(cash, R.id.etName, "张三")
            type(cash, R.id.etAccount, "a@b.c")
            // With the phone field still empty, the commit button stays disabled.
            assertFalse(cash.findViewById<View>(R.id.btnCommit).isEnabled)
            type(cash, R.id.etPhone, phone)
            click(cash.findViewById(R.id.btnCommit))
            waitFor("withdrawn") { cash.isFinishing }
            assertEquals("提交成功", toast())
            assertEquals("10.00", server.withdraws.last()["fee"].asString)
            assertEquals("0.00", user(phone)["amount"].asString)
            // Reopening the screen shows the name, account and phone of the accepted withdrawal.
            // The last test checks that a refused one stores no name.
            val again = open<CashOutActivity>(main, me.findViewById(R.id.tvCashOut))
            assertEquals("张三", text(again, R.id.etName))
            assertEquals("a@b.c", text(again, R.id.etAccount))
            assertEquals(phone, text(again, R.id.etPhone))
        } finally {
            config.add("withdraw_rate", JsonArray().apply { add("0.2") })
        }
    }

    @Test
    fun becomingAnAgentShowsTheTermsAndStartsAnUnpaidPayment() {
        val phone = loggedIn()
        val daili = fromMe<DailiActivity>(R.id.ivVip)
        waitFor("terms") { text(daili, R.id.tvContent) == "成为代理可获得团队成员充值佣金。" }
        click(daili.findViewById(R.id.btnCommit))
        // The pay type dialog appears as soon as btnCommit is clicked. Choosing Alipay is recorded
        // as pay_way 2, next to type 2 and amount 498.00.
        val pay = (daili.supportFragmentManager.findFragmentByTag("PayTypeDialog") as DialogFragment).requireView()
        pay.findViewById<android.widget.RadioButton>(R.id.rbAlipay).isChecked = true
        click(pay.findViewById(R.id.btnPay))
        val id = user(phone)["id"].asInt
        waitFor("agent payment") { server.recharges.any { it["user_id"].asInt == id } }
        val sent = server.recharges.last()
        assertEquals(2, sent["type"].asInt)
        assertEquals("498.00", sent["amount"].asString)
        assertEquals(2, sent["pay_way"].asInt)
        assertEquals(0, sent["pay_status"].asInt)
        // The payment stays unpaid, so the user is not made an agent.
        assertEquals(0, user(phone)["is_agent"].asInt)
    }

    @Test
    fun cashOutOverTheBalanceIsRefused() {
        val phone = loggedIn()
        user(phone).addProperty("amount", "20.00")
        val cash = fromMe<CashOutActivity>(R.id.tvCashOut, "20.00")
        type(cash, R.id.etName, "张三")
        type(cash, R.id.etAccount, "a@b.c")
        type(cash, R.id.etPhone, phone)
        // A lone "." is not a number, and the amount after fees shows "0".
        type(cash, R.id.etCashOut, ".")
        assertEquals("0", text(cash, R.id.tvTax))
        // 30 is over the 20.00 balance. The server refuses it with a toast, and the screen stays
        // open.
        type(cash, R.id.etCashOut, "30")
        click(cash.findViewById(R.id.btnCommit))
        waitFor("refusal") { toast() == "余额不足" }
        assertFalse(cash.isFinishing)
        assertTrue(SpUtil.getString("name").isNullOrEmpty())
    }
}
