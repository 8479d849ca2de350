/*
 * Covers the shipping-address list, add and edit screens, with the device location faked so the
 * add screen can prefill its area. openAddresses sets up permission, geocoder answer and GPS last
 * location, and launches MainActivity. It waits for the sticky LocationBean to be posted on
 * EventBus, then walks me → settings → addresses, keeping that screen in list. open records the
 * intent behind each screen in opened. savedAndListed hands that intent back to list as a result,
 * which makes the list reload so the saved row can be checked. Address data is checked both on the
 * list rows and on the server's addresses list.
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
import androidx.fragment.app.DialogFragment
import com.example.laidianapp.activity.AddAddressActivity
import com.example.laidianapp.activity.AddressActivity
import com.example.laidianapp.activity.ModifyAddressActivity
import com.example.laidianapp.activity.MySettingActivity
import com.example.laidianapp.fragment.MeFragment
import com.zm.basejava.utils.LocationBean
import com.zm.basejava.utils.LocationUtils
import com.zm.basejava.utils.SpUtil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

class MoneyAddressTest : AppTestBase() {
    /**
     * Set by openAddresses and used by savedAndListed, so openAddresses must run before any save.
     */
    private lateinit var list: AddressActivity
    /**
     * The intent of the screen open last launched. savedAndListed returns it to list, so the
     * screen being saved must be the one opened most recently.
     */
    private lateinit var opened: Intent

    @Before
    @After
    fun noLocation() {
        // Removes any sticky LocationBean before and after each test, so the wait in openAddresses
        // can only be met by a location posted during the current test.
        EventBus.getDefault().removeStickyEvent(LocationBean::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(from: Activity, view: View): T {
        click(view)
        opened = started(from)!!
        // The class is taken from the started intent's component. The unchecked cast means a wrong
        // T only fails where the result is used.
        return launch(Class.forName(opened.component!!.className) as Class<T>, opened)
    }

    /** 我的 → 设置 → 收货地址, after MainActivity has run LocationUtils on a device in [area]. */
    private fun openAddresses(vararg area: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // area must hold at least three entries: province, city and district in that order. The
        // geocoder shadow answers with this one Address.
        shadowOf(LocationUtils.getInstance().getGeocoder(app)).setFromLocation(listOf(Address(Locale.CHINA)
            .apply { adminArea = area[0]; locality = area[1]; subLocality = area[2] }))
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The bare GPS location only gives LocationUtils a last known fix to pass to the geocoder.
        // Its coordinates are never set.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER))
        val main = launch(MainActivity::class.java)
        waitFor("location") { EventBus.getDefault().getStickyEvent(LocationBean::class.java) != null }
        click(main.findViewById(R.id.tvMe))
        val me = main.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        val setting = open<MySettingActivity>(main, me.findViewById(R.id.ivSetting))
        list = open(setting, setting.findViewById(R.id.tvAddress))
    }


    private fun type(a: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { a.findViewById<EditText>(it.first).setText(it.second) }

    /** Back in the list after [screen] saved: the list reloads and answers the row named [name]. */
    private fun savedAndListed(screen: Activity, name: String): View {
        click(screen.findViewById(R.id.btnSave))
        waitFor("saved") { screen.isFinishing }
        assertEquals("成功", toast())
        // Delivers a canceled result with no data to the list. The wait below shows the list
        // reloads on it.
        shadowOf(list).receiveResult(opened, Activity.RESULT_CANCELED, null)
        waitFor("the row of $name") { rows(list.findViewById(R.id.recyclerView)).any { text(it, R.id.tvName) == name } }
        // single() also asserts that exactly one row is listed.
        return rows(list.findViewById(R.id.recyclerView)).single()
    }

    @Test
    fun addsAnAddressWithThePickedAreaAndListsIt() {
        val phone = loggedIn()
        openAddresses("广东省", "广州市", "天河区")
        val add = open<AddAddressActivity>(list, list.findViewById(R.id.btnAddAddress))
        val area = add.findViewById<TextView>(R.id.tvArea)
        // The prefilled area is the geocoded province, city and district joined by spaces.
        assertEquals("广东省 广州市 天河区", area.text.toString())
        click(add.findViewById(R.id.btnSave))
        // Saving with no consignee is refused by a toast before anything reaches the server.
        assertEquals("请填写收货人", toast())
        type(add, R.id.etName to "张三", R.id.etPhone to phone, R.id.etAddress to "体育西路1号")
        click(area)
        val picker = add.supportFragmentManager.findFragmentByTag("CitySelcetDialog") as DialogFragment
        // recyclerView1 holds the districts. Picking its second row replaces only the district, so
        // 天河区 becomes 越秀区 while province and city stay.
        click(rows(picker.requireView().findViewById(R.id.recyclerView1))[1])
        assertEquals("广东省 广州市 越秀区", area.text.toString())
        add.findViewById<CheckBox>(R.id.cbIsDefault).isChecked = true
        val row = savedAndListed(add, "张三")
        // The list row joins province, city, district and street with no separators.
        assertEquals("广东省广州市越秀区体育西路1号", text(row, R.id.tvAddress))
        val saved = server.addresses.last()
        assertEquals("越秀区", saved["area"].asString)
        assertEquals(1, saved["is_default"].asInt)
    }

    @Test
    fun aLocatedMunicipalityIsPickedUnderZhixiashi() {
        loggedIn()
        openAddresses("北京市", "北京市", "海淀区")
        val add = open<AddAddressActivity>(list, list.findViewById(R.id.btnAddAddress))
        // For a municipality the geocoder gives the same name as province and city. The area text
        // instead shows "直辖市" as the middle part.
        assertEquals("北京市 直辖市 海淀区", text(add, R.id.tvArea))
        click(add.findViewById(R.id.tvArea))
        val picker = add.supportFragmentManager.findFragmentByTag("CitySelcetDialog") as DialogFragment
        // The picker lists the two districts under that entry in this order.
        assertEquals(listOf("朝阳区", "海淀区"), rows(picker.requireView().findViewById(R.id.recyclerView1)).map { text(it, R.id.tvCity) })
    }

    @Test
    fun editingAnAddressKeepsItsDefaultFlag() {
        val phone = loggedIn()
        // Posts the address with the saved token straight to the server, without any screen, and
        // with is_default set to 1.
        val form = FormBody.Builder().add("user_name", "李四").add("mobile", phone).add("province", "湖北省")
            .add("city", "武汉市").add("area", "洪山区").add("address", "光谷1号").add("is_default", "1").build()
        OkHttpClient().newCall(Request.Builder().url(server.url() + "api/goods/address").post(form)
            .header("Authorization", "bearer " + SpUtil.getString("token")).build()).execute().close()
        // The checks after the edit read this same object, so they see whatever the server holds
        // in it by then.
        val address = server.addresses.last()
        // The location is deliberately another city than the stored address, so the edit screen
        // must show the stored area rather than the located one.
        openAddresses("北京市", "北京市", "朝阳区")
        waitFor("the address") { rows(list.findViewById(R.id.recyclerView)).size == 1 }
        val edit = open<ModifyAddressActivity>(list, rows(list.findViewById(R.id.recyclerView))[0].findViewById(R.id.ivEditAddress))
        assertEquals("湖北省 武汉市 洪山区", text(edit, R.id.tvArea))
        // The default flag loaded from the server must survive the edit, which only changes the
        // name.
        assertTrue(edit.findViewById<CheckBox>(R.id.cbIsDefault).isChecked)
        type(edit, R.id.etName to "王五")
        savedAndListed(edit, "王五")
        assertEquals("王五", address["user_name"].asString)
        assertEquals(1, address["is_default"].asInt)
    }
}
