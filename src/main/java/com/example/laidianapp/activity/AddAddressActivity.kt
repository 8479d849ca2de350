/*
 * Collects a new delivery address and submits it to the server. The region starts from fixed
 * defaults and can be replaced by a sticky location event or by the city picker dialog's callback.
 * Both paths also copy the region into the location bean, which is handed to the dialog together
 * with the city list. On save, the form fields are read and checked in order, and the add request
 * is sent only when none is empty. A zero response code closes the screen.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.bean.AddCartResult
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.CityBean
import com.example.laidianapp.dialog.CitySelcetDialog
import com.example.laidianapp.ext.OnCityListener
import com.example.laidianapp.ext.util.CityUtils
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.LocationBean
import kotlinx.android.synthetic.main.activity_add_address.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddAddressActivity : BaseAutoActivity(), OnCityListener {

    /**
     * Written by the loader thread or by the click handler. Volatile lets the main thread see a
     * value the loader thread wrote. Reading it before assignment throws, which is why the click
     * handler checks isInitialized.
     */
    @Volatile lateinit var cityList: ArrayList<CityBean>
    var name: String? = null
    var mobile: String? = null
    /**
     * These defaults stay in effect until a location event or the dialog replaces them.
     */
    var province: String = "湖北省"
    var city: String = "武汉市"
    var area: String = "洪山区"

    var address: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tvTitle).text = "新增收货地址"

        // The cached list is reused when present. Otherwise it is parsed from assets off the main
        // thread, and a tap on the area before that thread finishes parses it on the spot.
        if (CityUtils.cityList == null) {
            //获取地址
            Thread(object:Runnable{
                override fun run() {
                    cityList = CityUtils.getAssetsJson(this@AddAddressActivity)!!
                }
            }).start()
        } else {
            cityList = CityUtils.cityList!!
        }


        tvArea.setOnClickListener {
            // If the background parse has not finished yet, the list is parsed here on the main
            // thread before the dialog opens.
            if (!::cityList.isInitialized) cityList = CityUtils.getAssetsJson(this)!!
            val citySelcetDialog = CitySelcetDialog()
            citySelcetDialog.setOnCityListener(this)
            val bundle = Bundle()
            // The dialog gets its data only through its arguments bundle, so both objects go in as
            // Serializable.
            bundle.putSerializable("cityList", cityList)
            bundle.putSerializable("location", location)
            citySelcetDialog.arguments = bundle
            citySelcetDialog.show(supportFragmentManager, "CitySelcetDialog")
        }
        btnSave.setOnClickListener {
            addAddress()
        }
    }

    fun addAddress() {
        // isCanAdd has already filled name, mobile and address with non-empty text, so the
        // non-null assertions below hold on this path.
        if (isCanAdd()) {
            RequestTools.getService().addAddress(
                name!!, mobile!!, province, city,
                area, address!!, is_default.toString()
            )
                .subscribe({ t: Bean<AddCartResult> ->
                    if (t.code == 0) {
                        showToast("成功")
                        finish()
                    } else {
                        showToast(t.message)
                    }
                }, { t: Throwable ->
                    showToast(t.message)
                })
        }
    }

    /**
     * Sent as the string "1" when the default checkbox is ticked and "0" otherwise; isCanAdd
     * refreshes it on each save attempt.
     */
    var is_default = 1

    /**
     * Every field is read from the views before any check. The checks stop at the first empty
     * value and show its toast. Province, city and area come from the defaults or a selection, not
     * from a text box.
     */
    fun isCanAdd(): Boolean {
        name = etName.text.toString()
        mobile = etPhone.text.toString()
        address = etAddress.text.toString()
        is_default = if (cbIsDefault.isChecked) 1 else 0
        if (TextUtils.isEmpty(name)) {
            showToast("请填写收货人")
            return false
        }
        if (TextUtils.isEmpty(mobile)) {
            showToast("请填写收货电话")
            return false
        }
        if (TextUtils.isEmpty(province)) {
            showToast("请填写收货省份")
            return false
        }
        if (TextUtils.isEmpty(city)) {
            showToast("请填写收货城市")
            return false
        }
        if (TextUtils.isEmpty(area)) {
            showToast("请填写收货地区")
            return false
        }
        if (TextUtils.isEmpty(address)) {
            showToast("请填写收货地址")
            return false
        }
        return true
    }

    /**
     * Created on first access, which is either the first location event or the first tap on the
     * area. The same instance is then updated and passed to every dialog.
     */
    val location: LocationBean by lazy {
        LocationBean()
    }


    /**
     * Because the subscription is sticky, the last posted LocationBean reaches this screen even if
     * it was posted before the screen registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getLocation(bean: LocationBean) {
        province = bean.province!!
        // For these four province names, city is replaced by a fixed label. For example, province
        // 北京市 yields city 直辖市 whatever bean.city holds.
        if (this.province == "上海市" || this.province == "天津市" || this.province == "重庆市" || this.province == "北京市") {
            city = "直辖市"
        } else {
            city = bean.city!!
        }
        area = bean.area!!
        location.province = province
        location.city = city
        location.area = area
        tvArea.text = "$province $city $area"
    }

    /**
     * The list is read as province, city and area at indexes 0 to 2, so a list shorter than three
     * throws.
     */
    override fun onCityListener(strs: ArrayList<String>) {
        province = strs[0]
        city = strs[1]
        area = strs[2]
        location.province = strs[0]
        location.city = strs[1]
        location.area = strs[2]
        tvArea.text = "$province $city $area"
    }
}
