package com.example.laidianapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zm.basejava.utils.SpUtil
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs the app under Robolectric against the backend stand-in, which starts once per test JVM on
 * 127.0.0.1 and keeps its state across tests, so each test makes its own users.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    companion object {
        val server: StubServer by lazy {
            StubServer.start(0).also { System.setProperty("laidian.baseUrl", it.url()) }
        }
        private val phones = AtomicInteger((System.nanoTime() % 1000000).toInt())

        /** A fresh 11-digit phone number no other test uses. */
        fun newPhone(): String = "139" + String.format("%08d", phones.incrementAndGet())
    }

    @Before
    fun startBackend() {
        // The bus outlives a test in this JVM: a delivery to the main thread left pending when the
        // last test's looper was reset would stop every later one, so each test gets a new bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        server
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds, while the server answers on other threads. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun click(view: View) {
        assertTrue(view.performClick())
        idle()
    }

    /** Sends a form to the server as the app would, with the saved token, and answers its JSON envelope. */
    fun post(path: String, vararg form: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(server.url() + path).post(body)
            .header("Authorization", "bearer " + SpUtil.getString("token")).build()
        return OkHttpClient().newCall(request).execute().use { JsonParser().parse(it.body()!!.string()).asJsonObject }
    }

    fun user(phone: String): JsonObject = server.users.values.first { it["mobile"].asString == phone }

    /** A list's rows, laid out at full height. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Registers a user on the server and saves its token as a login would; answers the phone. */
    fun loggedIn(phone: String = newPhone(), password: String = "123456"): String {
        post("api/sms/get", "mobile" to phone)
        val answer = post("api/user/register", "mobile" to phone, "password" to password, "code" to server.codes[phone]!!)
        SpUtil.save("token", answer.getAsJsonObject("data").get("access_token").asString)
        return phone
    }
}
