/*
 * Covers the share screen and the team list reached from the me tab. One test registers a new user
 * with the logged-in user's invite code and expects that user as the only team row, with zero
 * answers and zero amount. The other tests check the invite code text and the QR link. They then
 * pick a poster from the banner and confirm the save. The saved file must either match the file
 * the server generated byte for byte, or, when its path is already a folder, the save must fail
 * with a toast.
 */
package com.example.laidianapp

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.activity.ShareActivity
import com.king.zxing.util.CodeUtils
import com.youth.banner.Banner
import com.zm.basejava.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

class TeamShareTest : AppTestBase() {
    private fun me(): MainActivity = launch(MainActivity::class.java).also { click(it.findViewById(R.id.tvMe)) }

    @Suppress("UNCHECKED_CAST")
    private fun open(from: Activity, id: Int): Activity {
        click(from.findViewById(id))
        val intent = started(from)!!
        // Launches whatever activity the click started, passing its intent on unchanged.
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * The server's record for the logged-in user, found through the token saved in SpUtil.
     */
    private fun user(): com.google.gson.JsonObject = server.users[server.tokens[SpUtil.getString("token")]]!!

    @Test
    fun teamListsInvitedUsers() {
        loggedIn()
        val sub = newPhone()
        post("api/sms/get", "mobile" to sub)
        post("api/user/register", "mobile" to sub, "password" to "123456", "code" to server.codes[sub]!!,
            "invite_code" to user().get("invite_code").asString)
        // The share screen is opened first; its end title button then leads to the team screen.
        val team = open(open(me(), R.id.tvShare), R.id.tvEnd)
        val list = team.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("team row") { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals(sub, row.findViewById<TextView>(R.id.tvPhone).text.toString())
        // The default name is a fixed prefix followed by the phone number from index 7 onward.
        assertEquals("用户" + sub.substring(7), row.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("接听数: 0", row.findViewById<TextView>(R.id.tvNum).text.toString())
        assertEquals("￥0.00", row.findViewById<TextView>(R.id.tvAmount).text.toString())
    }

    @Test
    fun shareShowsInviteAndSavesChosenPoster() {
        loggedIn()
        val share = open(me(), R.id.tvShare) as ShareActivity
        val invite = share.findViewById<TextView>(R.id.tvInviteCode)
        waitFor("invite code") { invite.text.toString() == "专属邀请码：" + user().get("invite_code").asString }
        val qr = (share.findViewById<ImageView>(R.id.ivQrcode).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // The QR bitmap is decoded back, and it must hold the register link with this user's id as
        // agent_id.
        assertEquals("http://app.example/register/login.html?agent_id=" + user().get("id").asString, CodeUtils.parseQRCode(qr))
        val banner = share.findViewById<Banner>(R.id.banner)
        waitFor("posters") { banner.childCount == 2 }
        click(banner)
        val tip = share.supportFragmentManager.findFragmentByTag("TipDialog") as DialogFragment
        assertEquals("保存分享海报", tip.requireView().findViewById<TextView>(R.id.tvContent).text.toString())
        click(tip.requireView().findViewById(R.id.btnOk))
        val poster = "files/poster/" + user().get("id").asString + "_"
        // Waits for the server to produce a file whose key starts with files/poster/ plus the
        // user's id and an underscore. The saved share_img.png must then equal that file byte for
        // byte.
        waitFor("poster made") { server.files.keys.any { it.startsWith(poster) } }
        val saved = File(share.externalCacheDir, "share_img.png")
        val bytes = server.files.entries.first { it.key.startsWith(poster) }.value
        // The gallery insert after the save decodes the file, which needs native graphics: this
        // host has them on x86 only, so the test stops at the saved file.
        waitFor("poster saved") { saved.exists() && saved.readBytes().contentEquals(bytes) }
    }

    @Test
    fun posterThatCannotBeSavedSaysSo() {
        loggedIn()
        val share = open(me(), R.id.tvShare) as ShareActivity
        // A folder where the poster file goes makes the save fail.
        val saved = File(share.externalCacheDir, "share_img.png").apply { deleteRecursively(); mkdirs() }
        val banner = share.findViewById<Banner>(R.id.banner)
        waitFor("posters") { banner.childCount == 2 }
        click(banner)
        click((share.supportFragmentManager.findFragmentByTag("TipDialog") as DialogFragment).requireView().findViewById(R.id.btnOk))
        // Waits until the failed save is reported by a toast.
        waitFor("failure") { toast() == "保存失败" }
        // The folder is removed afterwards so that later tests can write the file at that path.
        saved.delete()
    }
}
