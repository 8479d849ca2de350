/*
 * Drives the login, code-login, registration, password-reset and WeChat-login screens under
 * Robolectric against the base class's test server. It checks the toasts, the screens started and
 * the resulting server records. Helpers type into fields, tap views and read back the code the
 * server recorded. They fake a location by granting permission, seeding a GPS fix and stubbing the
 * shared Geocoder. Tests that need a location call locatedInHangzhou before launching the screen
 * and wait for the sticky LocationBean before submitting.
 */
package com.example.laidianapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.example.laidianapp.activity.BindPhoneActivity
import com.example.laidianapp.activity.ForgetActivity
import com.example.laidianapp.activity.LoginActivity
import com.example.laidianapp.activity.RegisterActivity
import com.example.laidianapp.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.zm.basejava.utils.LocationBean
import com.zm.basejava.utils.LocationUtils
import com.zm.basejava.utils.SpUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

class AccountLoginTest : AppTestBase() {
    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { findViewById<EditText>(it.first).setText(it.second) }
    private fun Activity.tap(id: Int) = click(findViewById(id))
    /**
     * Maps the saved token to a user key and that key to the server's user record.
     */
    private fun tokenUser() = server.users[server.tokens[SpUtil.getString("token")]]

    /** Clicks the screen's get-code view for [phone] and answers the code the server sent. */
    private fun Activity.code(phone: String, button: Int): String {
        type(R.id.etPhone to phone)
        tap(button)
        // The success toast is awaited before the code is read; the !! fails the test if the
        // server recorded no code for that phone.
        waitFor("code") { toast() == "验证码获取成功" }
        return server.codes[phone]!!
    }

    /** A phone on the server whose saved login is cleared again, so the login screen starts empty. */
    private fun registered(): String = loggedIn().also { SpUtil.clear() }

    /** Grants location and makes the device stand in Hangzhou, Xihu. */
    private fun locatedInHangzhou() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The seeded fix makes getLocations take its cached-location path, so no live update is
        // needed.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.26; longitude = 120.13 })
        // getGeocoder(app) returns the same instance geocode will use, because both calls resolve
        // to the application context; stubbing it fixes the posted address.
        shadowOf(LocationUtils.getInstance().getGeocoder(app)).setFromLocation(listOf(Address(Locale.CHINA).apply {
            adminArea = "浙江省"; locality = "杭州市"; subLocality = "西湖区"
        }))
        // Clearing any earlier sticky LocationBean makes waitForLocation wait for the result of
        // this setup.
        EventBus.getDefault().removeStickyEvent(LocationBean::class.java)
    }

    private fun waitForLocation() = waitFor("location") { EventBus.getDefault().getStickyEvent(LocationBean::class.java) != null }

    @Test
    fun passwordLoginSavesTokenAndOpensMain() {
        val phone = registered()
        val login = launch(LoginActivity::class.java)
        val button = login.findViewById<View>(R.id.btnLogin)
        login.type(R.id.etPhone to phone, R.id.etPwd to "654321")
        assertFalse(button.isEnabled)
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        assertTrue(button.isEnabled)
        click(button)
        // A wrong password is refused with a toast and the screen stays open; 123456 is the
        // password accounts from registered() have, as the reset test also shows.
        waitFor("refusal") { toast() == "手机号或密码错误" }
        login.type(R.id.etPwd to "123456")
        click(button)
        waitFor("login") { login.isFinishing }
        assertEquals(MainActivity::class.java.name, started(login)!!.component!!.className)
        assertEquals(phone, tokenUser()!!.get("mobile").asString)
    }

    @Test
    fun codeLoginSendsCodeCountsDownAndLogsIn() {
        val phone = registered()
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.tvLoginStyp)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.rlCode).visibility)
        assertEquals(View.GONE, login.findViewById<View>(R.id.rlPwd).visibility)
        login.tap(R.id.tvGetCode)
        assertEquals("请填写手机号码", toast())
        // Dropping the first digit gives a number the screen rejects as malformed.
        login.type(R.id.etPhone to phone.substring(1))
        login.tap(R.id.tvGetCode)
        assertEquals("请填写正确的手机号码", toast())
        val code = login.code(phone, R.id.tvGetCode)
        val getCode = login.findViewById<TextView>(R.id.tvGetCode)
        assertFalse(getCode.isEnabled)
        // Advancing the main looper one second moves the countdown to 59 while the button stays
        // disabled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("59秒后获取", getCode.text.toString())
        login.type(R.id.etCode to code)
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        login.tap(R.id.btnLogin)
        waitFor("login") { login.isFinishing }
        assertEquals(MainActivity::class.java.name, started(login)!!.component!!.className)
        assertEquals(phone, tokenUser()!!.get("mobile").asString)
    }

    @Test
    fun registerWithLocationAndInviteThenLogIn() {
        locatedInHangzhou()
        // The inviter is registered first so its invite_code and id exist; registered() clears the
        // saved login, so the flow starts logged out.
        val inviter = user(registered())
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.tvRegister)
        val register = launch(RegisterActivity::class.java, started(login))
        waitForLocation()
        val phone = newPhone()
        val code = register.code(phone, R.id.tvGetCode)
        // abc124 does not match abc123, so the first submit is refused with a toast and the screen
        // stays open.
        register.type(R.id.etCode to code, R.id.etPwd1 to "abc123", R.id.etPwd2 to "abc124",
            R.id.etInvite to inviter.get("invite_code").asString)
        register.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        register.tap(R.id.btnRegister)
        assertEquals("二次密码确认有误", toast())
        register.type(R.id.etPwd2 to "abc123")
        register.tap(R.id.btnRegister)
        waitFor("register") { register.isFinishing }
        val user = user(phone)
        // The new user must carry the stubbed province, city and area, and the inviter's id as
        // parent_id.
        assertEquals(listOf("浙江省", "杭州市", "西湖区", inviter.get("id").asString),
            listOf("province", "city", "area", "parent_id").map { user.get(it).asString })
        // Code 0 from the password-login endpoint means the credentials were accepted; code 1, as
        // at the reset test, means they were refused.
        assertEquals(0, post("api/user/login/pw", "mobile" to phone, "password" to "abc123").get("code").asInt)
    }

    @Test
    fun registerOrBindWithoutLocationIsRefused() {
        // Without a sticky LocationBean, both register and bind refuse with the location toast,
        // and no user is created for the phone.
        EventBus.getDefault().removeStickyEvent(LocationBean::class.java)
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.tvRegister)
        val register = launch(RegisterActivity::class.java, started(login))
        val phone = newPhone()
        register.type(R.id.etPhone to phone, R.id.etCode to "123456", R.id.etPwd1 to "abc123", R.id.etPwd2 to "abc123")
        register.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        register.tap(R.id.btnRegister)
        assertEquals("请开启定位权限", toast())
        assertTrue(server.users.values.none { it.get("mobile").asString == phone })

        val bind = launch(BindPhoneActivity::class.java, Intent(login, BindPhoneActivity::class.java).putExtra("token", "wx"))
        bind.type(R.id.etPhone to phone, R.id.etCode to "123456")
        bind.tap(R.id.btnConfirm)
        assertEquals("请开启定位权限", toast())
    }

    @Test
    fun forgetPasswordReplacesTheOldOne() {
        val phone = registered()
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.tvForget)
        val forget = launch(ForgetActivity::class.java, started(login))
        val code = forget.code(phone, R.id.tvGetCode)
        forget.type(R.id.etCode to code, R.id.etPwd1 to "new456", R.id.etPwd2 to "new456")
        // The reset button stays disabled until the agreement box is ticked.
        assertFalse(forget.findViewById<View>(R.id.btnRegister).isEnabled)
        forget.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        assertTrue(forget.findViewById<View>(R.id.btnRegister).isEnabled)
        forget.tap(R.id.btnRegister)
        waitFor("reset") { forget.isFinishing }
        assertEquals("保存成功", toast())
        assertEquals(1, post("api/user/login/pw", "mobile" to phone, "password" to "123456").get("code").asInt)
        assertEquals(0, post("api/user/login/pw", "mobile" to phone, "password" to "new456").get("code").asInt)
    }

    @Test
    fun weChatLoginWithoutPhoneBindsOneAndOpensMain() {
        locatedInHangzhou()
        val login = launch(LoginActivity::class.java)
        login.tap(R.id.tvWeixinLogin)
        assertEquals("您的设备未安装微信客户端", toast())
        // onResp is called directly with a built SendAuth response; a cancelled one only shows a
        // toast.
        launch(WXEntryActivity::class.java).onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("取消登录", toast())
        val entry = launch(WXEntryActivity::class.java)
        val openid = "wx" + newPhone()
        // The test asserts later that the bound user's wx_openid equals this auth code.
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = openid })
        assertTrue(entry.isFinishing)
        // The entry screen finishes at once, but the bind screen is started from LoginActivity
        // afterwards, so the test waits for it.
        waitFor("bind screen") { shadowOf(login).peekNextStartedActivity() != null }
        val bind = launch(BindPhoneActivity::class.java, started(login))
        waitForLocation()
        val phone = newPhone()
        // On this screen the code button's id is btnGetCode rather than tvGetCode.
        val code = bind.code(phone, R.id.btnGetCode)
        bind.type(R.id.etCode to code)
        bind.tap(R.id.btnConfirm)
        waitFor("bind") { bind.isFinishing }
        assertEquals(MainActivity::class.java.name, started(bind)!!.component!!.className)
        val user = tokenUser()!!
        assertEquals(listOf(openid, phone, "杭州市"), listOf("wx_openid", "mobile", "city").map { user.get(it).asString })
    }
}
