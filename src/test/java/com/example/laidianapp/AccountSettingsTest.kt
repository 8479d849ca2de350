/*
 * Covers the settings screen: the agreement and privacy dialogs, the customer-service and
 * help-center articles, cache clearing in the foreground and in the background, logout, and the
 * tip shown for an expired token. It also makes a direct Retrofit call through the app's network
 * singletons. Articles are read from the HTML the Robolectric WebView shadow last recorded. Help
 * entries are found by their exact text through findText, since the rows have no ids to go by.
 */
package com.example.laidianapp

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.ContentActivity
import com.example.laidianapp.activity.HelpCenterActivity
import com.example.laidianapp.activity.LoginActivity
import com.example.laidianapp.activity.MySettingActivity
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.fragment.MeFragment
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.utils.SpUtil
import com.zm.networkrequest.RetrofitManager
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET
import java.time.Duration

class AccountSettingsTest : AppTestBase() {
    /**
     * Registers a fresh user, then walks me tab → settings and returns the settings screen built
     * from the intent the click started.
     */
    private fun settings(): MySettingActivity {
        loggedIn()
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        click(main.findViewById(R.id.ivSetting))
        return launch(MySettingActivity::class.java, started(main))
    }

    /** The article body a ContentActivity opened from [from] shows, once loaded. */
    private fun content(from: Activity): ContentActivity {
        val screen = launch(ContentActivity::class.java, started(from))
        // A non-null lastLoadDataWithBaseURL means the article request has answered and its HTML
        // was handed to the WebView.
        waitFor("article") { shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL != null }
        return screen
    }

    /**
     * Only valid after content() has waited. Before any load, lastLoadDataWithBaseURL is null and
     * reading data throws.
     */
    private fun ContentActivity.body() = shadowOf(findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data

    /**
     * Depth-first search in child index order that returns the first TextView whose whole text
     * equals text. The sequence stops at the first hit, and the result is null when nothing
     * matches.
     */
    private fun findText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun agreementPrivacyContactAndHelpCenter() {
        val settings = settings()
        // Each triple holds the clicked view, the title (which is also the dialog's fragment tag),
        // and a piece of the body the server sends.
        for ((id, title, body) in listOf(Triple(R.id.tvAgreement, "来电用户服务协议", "用户服务协议正文"), Triple(R.id.tvPrivacy, "来电隐私政策", "隐私政策正文"))) {
            click(settings.findViewById(id))
            // The cast throws if no dialog was added under that tag.
            val dialog = settings.supportFragmentManager.findFragmentByTag(title) as DialogFragment
            assertEquals(title, dialog.requireView().findViewById<TextView>(R.id.tvTile).text.toString())
            waitFor("agreement") { dialog.requireView().findViewById<TextView>(R.id.tvContent).text.contains(body) }
            click(dialog.requireView().findViewById(R.id.ivClose))
        }

        click(settings.findViewById(R.id.tvCallKefu))
        val contact = content(settings)
        assertEquals("联系客服", contact.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(contact.body().contains("400-000-0000"))

        click(settings.findViewById(R.id.tvHelpCenter))
        val help = launch(HelpCenterActivity::class.java, started(settings))
        val list = help.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("first tab") { findText(list, "来电视频不显示怎么办") != null }
        click(findText(help.findViewById(R.id.indicator), "佣金问题")!!)
        waitFor("second tab") { findText(list, "佣金如何计算") != null }
        // The second tab holds exactly one question, so position 0 below is the one just found.
        assertEquals(1, list.adapter!!.itemCount)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(content(help).body().contains("按比例计算佣金"))
    }

    @Test
    fun clearCacheThenLogoutOpensLogin() {
        val settings = settings()
        click(settings.findViewById(R.id.tvCancel))
        assertTrue(settings.supportFragmentManager.findFragmentByTag("清除缓存") != null)
        // Advances the main looper's clock by four seconds so the delayed clearing work runs. The
        // toast must be the prefix followed by digits and M, for example "清除缓存12M", and the dialog
        // must be gone.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(toast()!!.matches(Regex("清除缓存\\d+M")))
        assertNull(settings.supportFragmentManager.findFragmentByTag("清除缓存"))

        click(settings.findViewById(R.id.btnLogout))
        // Logout leaves the saved token as an empty string and starts LoginActivity.
        assertEquals("", SpUtil.getString("token"))
        assertEquals(LoginActivity::class.java.name, started(settings)!!.component!!.className)
    }

    @Test
    fun clearCacheEndsWhileTheScreenIsInTheBackground() {
        loggedIn()
        // Built through a controller so the screen can be paused, have its state saved and be
        // stopped while clearing is still pending. The toast must still arrive afterwards.
        val controller = Robolectric.buildActivity(MySettingActivity::class.java).setup()
        click(controller.get().findViewById(R.id.tvCancel))
        controller.pause().saveInstanceState(Bundle()).stop()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(toast()!!.matches(Regex("清除缓存\\d+M")))
    }

    /**
     * Retrofit interface declared only for this test. It checks that RetrofitManager builds a
     * service whose calls return RxJava Single for the user-info path.
     */
    interface Probe {
        @GET("api/user/info")
        fun info(): Single<Bean<UserInfoBean>>
    }

    @Test
    fun serviceMakesLogoutAndSingleCalls() {
        val phone = loggedIn()
        assertNotNull(RequestTools.getService().logout())
        // blockingGet waits on the test thread for the answer. The mobile it holds must be the
        // phone just registered, which shows the saved token was sent.
        assertEquals(phone, RetrofitManager.getInstance().setBaseUrl(server.url()).getService(Probe::class.java).info().blockingGet().data.mobile)
    }

    @Test
    fun expiredLoginTipOpensLogin() {
        // A token the server does not know, so the user-info request on the me tab is answered as
        // an expired login.
        SpUtil.save("token", "expired")
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        val me = main.supportFragmentManager.fragments.first { it is MeFragment }
        // The tip is added to MeFragment's child fragment manager, not the activity's.
        waitFor("tip") { me.childFragmentManager.findFragmentByTag("TipDialog") != null }
        val tip = me.childFragmentManager.findFragmentByTag("TipDialog") as DialogFragment
        // Lets the dialog bind its text before it is read.
        idle()
        assertEquals("登录过期，请重新登录", tip.requireView().findViewById<TextView>(R.id.tvContent).text.toString())
        click(tip.requireView().findViewById(R.id.btnOk))
        assertEquals("", SpUtil.getString("token"))
        assertEquals(LoginActivity::class.java.name, started(main)!!.component!!.className)
    }
}
