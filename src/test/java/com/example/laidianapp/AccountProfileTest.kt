/*
 * Drives the profile screens reached from the me tab against the test server, checking both what
 * the screens show and what the server stores for the user. meTab opens the tab and waits until
 * the user-info answer has filled it. meText reads views out of the MeFragment. edit turns a click
 * into the screen it starts, lets the test fill that screen, saves, and waits until the screen
 * closes. Each test registers its own phone through loggedIn, so entries other tests leave on the
 * shared server do not get in the way.
 */
package com.example.laidianapp

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.example.laidianapp.activity.DescActivity
import com.example.laidianapp.activity.GenderActivity
import com.example.laidianapp.activity.MySettingActivity
import com.example.laidianapp.activity.NameActivity
import com.example.laidianapp.activity.RevisePhoneActivity
import com.example.laidianapp.activity.SettingPwdActivity
import com.example.laidianapp.activity.UserDataActivity
import com.example.laidianapp.fragment.MeFragment
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class AccountProfileTest : AppTestBase() {
    /**
     * Takes the first MeFragment among MainActivity's fragments and throws NoSuchElementException
     * if there is none, so it only works once the me tab has been clicked.
     */
    private fun meText(main: MainActivity, id: Int) = main.supportFragmentManager.fragments.first { it is MeFragment }
        .requireView().findViewById<TextView>(id).text.toString()

    /** Opens the me tab and waits for the profile the server holds for [phone]. */
    private fun meTab(phone: String): MainActivity {
        val main = launch(MainActivity::class.java)
        click(main.findViewById(R.id.tvMe))
        // The phone text only matches once the user-info request has answered, so later reads of
        // the tab see server data and not the layout defaults.
        waitFor("profile") { meText(main, R.id.tvPhone) == phone }
        return main
    }

    /** Clicks [id] on [from], opens the screen it starts, lets [edit] fill it and saves with [save]. */
    private fun <T : Activity> edit(from: Activity, id: Int, cls: Class<T>, save: Int, edit: T.() -> Unit) {
        // The click records an intent through Robolectric without starting anything. started takes
        // that intent off the queue, so each click must be followed by exactly one launch that
        // consumes it.
        click(from.findViewById(id))
        val screen = launch(cls, started(from))
        screen.edit()
        click(screen.findViewById(save))
        // A screen only finishes after the server has accepted the save, so when this wait ends
        // the change is stored.
        waitFor("save") { screen.isFinishing }
    }

    @Test
    fun profileShowsAndSavesAvatarNameGenderAndIntroduction() {
        val phone = loggedIn()
        val main = meTab(phone)
        click(main.findViewById(R.id.ivHead))
        val data = launch(UserDataActivity::class.java, started(main))
        // The default name is "用户" plus the last four digits of the 11-digit phone: for
        // 13900012345, substring(7) gives "2345".
        waitFor("name") { text(data, R.id.tvName) == "用户" + phone.substring(7) }
        assertEquals("个人资料", text(data, R.id.tvTitle))
        assertEquals("女", text(data, R.id.tvGender))

        // A real 4x4 PNG on disk gives the upload actual bytes to compare against what the server
        // received.
        val image = File.createTempFile("head", ".png")
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image)
        click(data.findViewById(R.id.ivHead))
        // Calls the picker's static result listener directly with one LocalMedia, as if the user
        // had picked this file. Both path and realPath point at it.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = image.path; realPath = image.path }))
        waitFor("avatar") { toast() == "图片更新成功" }
        val avatar = user(phone).get("avatar").asString
        // The server keys uploaded files by the avatar URL with the server address removed.
        assertArrayEquals(image.readBytes(), server.files[avatar.removePrefix(server.url())])
        assertEquals("", user(phone).get("desc").asString)

        edit(data, R.id.tvName, NameActivity::class.java, R.id.btnSave) { findViewById<EditText>(R.id.etName).setText("小李") }
        edit(data, R.id.tvGender, GenderActivity::class.java, R.id.btnSave) { findViewById<RadioButton>(R.id.rbNan).isChecked = true }
        edit(data, R.id.tvDesc, DescActivity::class.java, R.id.btnSave) { findViewById<EditText>(R.id.etDesc).setText("爱好摄影") }
        // Lets the updates posted back to UserDataActivity and MeFragment run before their texts
        // are read.
        idle()
        assertEquals(listOf("小李", "男", "爱好摄影"), listOf(R.id.tvName, R.id.tvGender, R.id.tvDesc).map { text(data, it) })
        assertEquals("小李", meText(main, R.id.tvName))
        // The screen shows "男" for the chosen gender, while the server stores it as "1".
        assertEquals(listOf(avatar, "小李", "1", "爱好摄影"), listOf("avatar", "name", "gender", "desc").map { user(phone).get(it).asString })
    }

    @Test
    fun revisePhoneWithCodeAndSetPayPassword() {
        val phone = loggedIn()
        val main = meTab(phone)
        click(main.findViewById(R.id.ivSetting))
        val settings = launch(MySettingActivity::class.java, started(main))
        val newPhone = newPhone()
        // Inside the lambda, a wrong code "x" is tried first and must be refused. The real code is
        // then taken from the server's code map, and edit clicks btnConfirm once more and waits
        // for the screen to close.
        edit(settings, R.id.tvRevisePhone, RevisePhoneActivity::class.java, R.id.btnConfirm) {
            assertEquals(phone, text(this, R.id.tvPhone))
            findViewById<EditText>(R.id.etPhone).setText(newPhone)
            click(findViewById(R.id.btnGetCode))
            waitFor("code") { toast() == "验证码获取成功" }
            findViewById<EditText>(R.id.etCode).setText("x")
            click(findViewById(R.id.btnConfirm))
            waitFor("refusal") { toast() == "验证码错误" }
            findViewById<EditText>(R.id.etCode).setText(server.codes[newPhone])
        }
        edit(settings, R.id.tvSettingPwd, SettingPwdActivity::class.java, R.id.btnFinish) {
            findViewById<EditText>(R.id.etPwd1).setText("135790")
            findViewById<EditText>(R.id.etPwd2).setText("135790")
        }
        // Looking the user up by the new phone only succeeds if the server changed the mobile
        // number. The pay password is then checked on that same record.
        assertEquals("135790", user(newPhone).get("pay_password").asString)
    }
}
