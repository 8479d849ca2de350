/*
 * Drives coupon write-off and call records against the test server. The helpers register users,
 * have a shop buy and run an ad, and let a viewer collect a coupon, all through direct HTTP calls
 * that change server state. The tests then open screens from the me tab. They check that coupons
 * are written off both by a typed code and by a scanned QR image, and that an unknown code is
 * refused with a toast. They also check that call records show the coupon dialogs and dial only
 * once the call permission is granted.
 */
package com.example.laidianapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.CodeActivity
import com.example.laidianapp.fragment.MeFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.zm.basejava.utils.SpUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

class TeamCallsTest : AppTestBase() {
    /** [post] as the user holding [token]. */
    private fun call(token: String, path: String, vararg form: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.url() + path).header("Authorization", "bearer $token").post(body).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser().parse(it.body()!!.string()).asJsonObject }
    }

    private fun register(phone: String): String {
        post("api/sms/get", "mobile" to phone)
        // Requesting an SMS code first makes the server record it in codes, which the register
        // call needs. The returned string is the new user's access token.
        return post("api/user/register", "mobile" to phone, "password" to "123456", "code" to server.codes[phone]!!)
            .getAsJsonObject("data").get("access_token").asString
    }

    /** The shop holding [token] buys video [video] and runs it as an ad (its balance set on the server). */
    private fun runAd(token: String, video: String = "1") {
        // tokens maps an access token to a user id. A balance of 100.00 is written straight onto
        // the server's user record before paying 10 for the video.
        val id = server.tokens[token]!!
        server.users[id]!!.addProperty("amount", "100.00")
        call(token, "api/video/pay", "video_id" to video, "amount" to "10")
        // The purchase is found as this user's newest userVideos entry, and its id is what bind
        // takes. Bind runs it with amount 10, distance 0, gender 3 and location 0,0.
        val ad = server.userVideos.last { it.get("user_id").asInt == id }.get("id").asString
        call(token, "api/video/bind", "id" to ad, "amount" to "10", "distance" to "0", "gender" to "3",
            "location_x" to "0", "location_y" to "0")
    }

    /** The code of the coupon a viewer holding [token] gets from watching the running ads. */
    private fun couponCode(token: String): String {
        // Fetching the viewer's watch log is the step expected to create the coupon. The newest
        // coupon owned by that token's user is returned.
        call(token, "api/video/user/list/log")
        return server.coupons.last { it.get("user_id").asInt == server.tokens[token] }.get("code").asString
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(from: Activity, id: Int): Activity {
        click(from.findViewById(id))
        val intent = started(from)!!
        // Clicks the view, takes the intent that click started, and launches the activity it names
        // with that same intent, so its extras reach the new screen. It throws if the click
        // started nothing.
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * Launches the main screen and switches to its me tab.
     */
    private fun me(): MainActivity = launch(MainActivity::class.java).also { click(it.findViewById(R.id.tvMe)) }

    @Test
    fun writeOffByCodeAndByScanListsUsedCoupons() {
        loggedIn()
        // The logged-in user is the shop whose ad runs. Two fresh users then each collect one
        // coupon: one is entered by code, the other is scanned.
        runAd(SpUtil.getString("token"))
        val byCode = couponCode(register(newPhone()))
        val byScan = couponCode(register(newPhone()))
        val writeOff = open(me(), R.id.tvWriteOff)

        val code = open(writeOff, R.id.flEditCode)
        code.findViewById<EditText>(R.id.etName).setText(byCode)
        click(code.findViewById(R.id.btnSave))
        // Write-off completes asynchronously, so the test waits for the code screen to finish
        // before reading the toast.
        waitFor("code written off") { code.isFinishing }
        assertEquals("核销成功", toast())

        val qr = File.createTempFile("coupon", ".png")
        // Draws the second coupon's code as a 600 by 600 black-on-white QR image, one pixel per
        // matrix cell. Its path is then published in the laidian.scanImage system property before
        // scanning starts.
        val matrix = QRCodeWriter().encode(byScan, BarcodeFormat.QR_CODE, 600, 600)
        val image = BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 600) for (y in 0 until 600) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        ImageIO.write(image, "png", qr)
        System.setProperty("laidian.scanImage", qr.path)
        // Camera permission is granted beforehand so the scan tap is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        click(writeOff.findViewById(R.id.flScanCode))
        val request = started(writeOff)!!
        val scan = launch(Class.forName(request.component!!.className) as Class<Activity>, request)
        waitFor("scan") { scan.isFinishing }
        // The property is cleared once the scan finishes, so it does not carry into other tests.
        // The scan screen's result code and intent are then delivered to the write-off screen as
        // its activity result.
        System.clearProperty("laidian.scanImage")
        shadowOf(writeOff).receiveResult(request, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)

        val list = writeOff.findViewById<RecyclerView>(R.id.recyclerView)
        // Both coupons should appear as used rows, and both should now have status 1 on the
        // server.
        waitFor("used coupons") { list.childCount == 2 }
        assertEquals(listOf(1, 1), server.coupons.filter { it.get("code").asString in listOf(byCode, byScan) }.map { it.get("status").asInt })
        assertEquals("满100.00减10.00优惠券已使用", text(list.getChildAt(1), R.id.tvStatus))
    }

    @Test
    fun codeScreenShowsWhyACodeIsRefused() {
        loggedIn()
        // Opens the code screen directly with a plain intent and no extras.
        val code = launch(CodeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CodeActivity::class.java))
        code.findViewById<EditText>(R.id.etName).setText("00000000x")
        click(code.findViewById(R.id.btnSave))
        // The refusal arrives asynchronously as a toast, and the screen stays open.
        waitFor("refusal") { toast() == "核销码不存在" }
        assertFalse(code.isFinishing)
    }

    @Test
    fun callRecordsShowCouponDialogsAndCall() {
        val shopPhone = newPhone()
        // Two ads run. The first is bought with video 1 by a shop registered by SMS, so it has a
        // phone number. The second is bought with video 2 by a user created through
        // api/weixin/login.
        runAd(register(shopPhone), "1")
        runAd(post("api/weixin/login", "code" to "wx" + newPhone()).getAsJsonObject("data").get("access_token").asString, "2")
        loggedIn()
        // The start's location request is answered before any call is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = me()
        val me = main.supportFragmentManager.fragments.first { it is MeFragment }
        val list = me.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("call records") { list.childCount >= 2 }
        // Rows are taken by position. The first is expected to be the record with no phone number,
        // the second the shop's record.
        val (noNumber, shop) = list.getChildAt(0) to list.getChildAt(1)

        // Tapping call on the numberless row only toasts, and that row's coupon icon stays
        // invisible.
        click(noNumber.findViewById(R.id.ivCall))
        assertEquals("电话错误，不可呼叫", toast())
        assertEquals(View.INVISIBLE, noNumber.findViewById<View>(R.id.isCode).visibility)

        assertEquals(shopPhone, text(shop, R.id.tvPhone))
        assertEquals("￥1.00", text(shop, R.id.tvPrice))
        click(shop.findViewById(R.id.isCode))
        // The coupon icon opens GifDialog. Its use button replaces that dialog with Code1Dialog,
        // which shows the code of the coupon the current user just received.
        val gif = me.childFragmentManager.findFragmentByTag("GifDialog") as DialogFragment
        click(gif.requireView().findViewById(R.id.tvUse))
        val code = me.childFragmentManager.findFragmentByTag("Code1Dialog") as DialogFragment
        val coupon = server.coupons.last { it.get("user_id").asInt == server.tokens[SpUtil.getString("token")] }
        assertEquals("核销码：" + coupon.get("code").asString, text(code.requireView(), R.id.tvCode))
        assertEquals(null, me.childFragmentManager.findFragmentByTag("GifDialog"))

        click(shop.findViewById(R.id.ivCall))
        // Drains every started intent; without the call permission, none of them may be
        // ACTION_CALL.
        assertTrue(generateSequence { started(main) }.none { it.action == Intent.ACTION_CALL })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        click(shop.findViewById(R.id.ivCall))
        // Once the permission is granted, the same tap starts ACTION_CALL with a tel: URI of the
        // shop's phone.
        val dial = started(main)!!
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:$shopPhone", dial.dataString)
    }
}
