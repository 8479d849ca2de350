/*
 * Tests the my-ads screen, which lists a user's bought videos under status tabs. boughtAd() gives
 * a fresh user a balance, buys video 1 over HTTP and returns the server's own JSON record, so its
 * fields can be watched as the app changes them. openMyAds posts a sticky location, opens the
 * screen from the me tab and waits for the expected number of rows. The tests launch ads through
 * LaunchDialog, pause them through TipDialog, and check that an empty amount is refused.
 */
package com.example.laidianapp

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.MyVideoActivity
import com.example.laidianapp.activity.RechargeActivity
import com.example.laidianapp.fragment.MeFragment
import com.google.gson.JsonObject
import com.zm.basejava.utils.LocationBean
import com.zm.basejava.utils.SpUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VideoMyAdsTest : AppTestBase() {
    private lateinit var ads: MyVideoActivity
    /**
     * Looked up on each access, because ads is only assigned once openMyAds runs.
     */
    private val list get() = ads.findViewById<RecyclerView>(R.id.recyclerView)

    @After
    fun dropLocation() {
        // Without this, the sticky location would stay on the default bus into the next test.
        EventBus.getDefault().removeStickyEvent(LocationBean::class.java)
    }

    /** A fresh user with 100 on the balance who bought video 1 for 5 on the server; answers the ad. */
    private fun boughtAd(): JsonObject {
        val phone = loggedIn()
        // The balance is written directly onto the server's user record, matched by phone number.
        server.users.values.first { it["mobile"].asString == phone }.addProperty("amount", "100.00")
        val body = FormBody.Builder().add("video_id", "1").add("amount", "5").build()
        val request = Request.Builder().url(server.url() + "api/video/pay").post(body)
            .header("Authorization", "bearer " + SpUtil.getString("token")).build()
        OkHttpClient().newCall(request).execute().close()
        // The newest userVideos entry is this purchase. The returned object is the server's own,
        // so later reads see its status change.
        return server.userVideos.last()
    }

    /** Opens 我的广告 from the 我的 tab, with the location LocationUtils posts, and waits for its rows. */
    private fun openMyAds(rows: Int) {
        // These coordinates are what the launched ad is expected to carry as location_x and
        // location_y.
        EventBus.getDefault().postSticky(LocationBean().apply { longitude = 116.4; latitude = 39.9 })
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        val me = main.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        click(me.findViewById(R.id.tvMyVideo))
        ads = launch(MyVideoActivity::class.java, started(main))
        waitFor("$rows ads") { rows(list).size == rows }
    }

    private fun tapAction(tag: String): View {
        // Taps the action text on the first row and returns the view of the dialog shown under the
        // given tag.
        click(rows(list)[0].findViewById(R.id.tvType))
        return (ads.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun launchThenPauseAnAdAndOpenRecharge() {
        val ad = boughtAd()
        openMyAds(1)
        assertEquals("￥5.00", text(rows(list)[0], R.id.tvAmount))
        assertEquals("我要投放", text(rows(list)[0], R.id.tvType))
        val launch = tapAction("LaunchDialog")
        click(launch.findViewById(R.id.tvJuli))
        // Chooses the third distance option, which is shown as 3km and stored on the ad as 3000.
        click(rows(launch.findViewById(R.id.recyclerView))[2])
        assertEquals("方圆3km", text(launch, R.id.tvJuli))
        launch.findViewById<EditText>(R.id.etAmount).setText("5")
        launch.findViewById<RadioButton>(R.id.rbNan).isChecked = true
        click(launch.findViewById(R.id.btnOk))
        // Launching sets status 1 on the server and removes the row from the first tab.
        waitFor("the ad to run") { ad["status"].asInt == 1 && rows(list).isEmpty() }
        // Expects distance in metres, the posted location, gender 1 for the rbNan choice, and an
        // amount of 10.00 after typing 5.
        assertEquals(listOf("3000", "116.4", "39.9", "1", "10.00"),
            listOf("distance", "location_x", "location_y", "gender", "amount").map { ad[it].asString })

        // The second tab lists running ads, where the action text becomes pause. Confirming the
        // TipDialog sets status 2 and empties that tab.
        click(ads.findViewById<MagicIndicator>(R.id.indicator).navigator.titleContainer.getChildAt(1))
        waitFor("the running ad") { rows(list).size == 1 }
        assertEquals("暂停投放", text(rows(list)[0], R.id.tvType))
        val tip = tapAction("TipDialog")
        assertEquals("暂停投放广告", text(tip, R.id.tvContent))
        click(tip.findViewById(R.id.btnOk))
        waitFor("the ad to stop") { ad["status"].asInt == 2 && rows(list).isEmpty() }

        click(ads.findViewById(R.id.tvEnd))
        // The end title button starts the recharge screen.
        assertEquals(RechargeActivity::class.java.name, started(ads)!!.component!!.className)
    }

    @Test
    fun launchingTheFirstAdThenTheLastLeavesTheMiddleOnes() {
        // Three more purchases follow the first one, made with post under the same user's token,
        // which gives four unlaunched rows.
        val bought = listOf(boughtAd()) + List(3) { post("api/video/pay", "video_id" to "1", "amount" to "5"); server.userVideos.last() }
        openMyAds(4)
        // Row 0 is launched first. Of the three rows left after that, row 2 is the last of the
        // original four, so the two middle rows are never launched.
        for ((launched, row) in listOf(1 to 0, 2 to 2)) {
            click(rows(list)[row].findViewById(R.id.tvType))
            val launch = (ads.supportFragmentManager.findFragmentByTag("LaunchDialog") as DialogFragment).requireView()
            launch.findViewById<EditText>(R.id.etAmount).setText("5")
            click(launch.findViewById(R.id.btnOk))
            // Waits on both conditions: the server's count of running ads, and the adapter count,
            // which drops by one with each launch.
            waitFor("$launched ads to run") { bought.count { it["status"].asInt == 1 } == launched && list.adapter!!.itemCount == 4 - launched }
        }
        // The first and the last are running, whichever way the list is ordered.
        assertEquals(listOf(1, 0, 0, 1), bought.map { it["status"].asInt })
        assertEquals(2, rows(list).size)
        // Neither launch may show a toast.
        assertEquals(null, toast())
    }

    @Test
    fun emptyAmountIsRefused() {
        val ad = boughtAd()
        openMyAds(1)
        val launch = tapAction("LaunchDialog")
        // Confirming with the amount field empty shows a toast, leaves the ad at status 0 and
        // keeps the dialog open.
        click(launch.findViewById(R.id.btnOk))
        assertEquals("请输入投放金额", toast())
        assertEquals(0, ad["status"].asInt)
        assertTrue(ads.supportFragmentManager.findFragmentByTag("LaunchDialog")!!.isAdded)
    }
}
