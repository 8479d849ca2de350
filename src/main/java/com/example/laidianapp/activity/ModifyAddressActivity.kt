/*
 * Lets the user edit an existing delivery address and send the changes to the server. The address
 * passed in the intent fills the form and the region; after that the region can change through a
 * sticky LocationBean event or through the city picker dialog. Each path writes province, city and
 * area both into this activity's properties and into `location`, so the label, the picker's start
 * value and the saved request stay in step. On save, isCanAdd must run first: it copies the text
 * fields into properties and checks them, and only then does saveAddress send the request.
 */
package com.example.laidianapp.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.bean.AddressBean
import com.example.laidianapp.bean.CityBean
import com.example.laidianapp.dialog.CitySelcetDialog
import com.example.laidianapp.ext.OnCityListener
import com.example.laidianapp.ext.util.CityUtils
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.LocationBean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ModifyAddressActivity : BaseAutoActivity() ,OnCityListener{
    /**
     * Read from the intent extra "bean" in initData; its id tells the server which address to
     * modify.
     */
    var addressBean: AddressBean ?= null
    var name : String ?= null
    var mobile:String ?= null
    var address:String ?= null
    /**
     * Always overwritten from the checkbox in isCanAdd before saving, and sent as the string "1"
     * or "0".
     */
    var is_default:Int = 1
    /**
     * These defaults stay in use until the intent's bean, the sticky event or the picker replaces
     * them; the three values are what saveAddress sends.
     */
    var province:String = "湖北省"
    var city:String = "武汉市"
    var area:String = "洪山区"
    /**
     * Keeps the same three region values as the properties and is passed to the picker dialog
     * under the key "location".
     */
    val location by lazy { LocationBean() }
    @Volatile lateinit var cityList:ArrayList<CityBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_add_address
    }
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "修改收货地址"
        // With no extra the cast gives null, so the fields stay empty and the default region
        // remains.
        addressBean = intent.getSerializableExtra("bean") as AddressBean?
        if(addressBean !=null){
            findViewById<EditText>(R.id.etName).setText(addressBean!!.user_name)
            findViewById<EditText>(R.id.etPhone).setText(addressBean!!.mobile)
            findViewById<TextView>(R.id.tvArea).text = "${addressBean!!.province} ${addressBean!!.city} ${addressBean!!.area}"
            findViewById<EditText>(R.id.etAddress).setText(addressBean!!.address)
            province = addressBean!!.province
            city = addressBean!!.city
            area = addressBean!!.area
            location.province = addressBean!!.province
            location.city = addressBean!!.city
            location.area = addressBean!!.area
            // The box is checked only when is_default equals exactly 1.
            findViewById<CheckBox>(R.id.cbIsDefault).isChecked = addressBean!!.is_default == 1
        }
        // The parsed city list is cached in CityUtils. On the first use the asset JSON is parsed
        // off the main thread, and cityList is assigned when that thread finishes; a tap on the
        // region before then parses it on the spot.
        if(CityUtils.cityList == null){
            Thread { cityList = CityUtils.getAssetsJson(this)!! }.start()
        }else{
            cityList = CityUtils.cityList!!
        }
        findViewById<TextView>(R.id.tvArea).setOnClickListener {
              if (!::cityList.isInitialized) cityList = CityUtils.getAssetsJson(this)!!
              var citySelectDialog = CitySelcetDialog()
              citySelectDialog.setOnCityListener(this)
              var bundle = Bundle()
              // The dialog receives the list and the current location as arguments, and this
              // activity, as its listener, gets the choice in onCityListener.
              bundle.putSerializable("cityList",cityList)
              bundle.putSerializable("location",location)
              citySelectDialog.arguments = bundle
              citySelectDialog.show(supportFragmentManager,"CitySelcetDialog")
        }
        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            saveAddress()
        }

    }

    fun saveAddress(){
        if(isCanAdd()){
            // Arguments go in this order: id, name, mobile, province, city, area, address, then
            // is_default as text. The `!!` on name, mobile and address holds because isCanAdd has
            // just assigned them.
            RequestTools.getService().modifyAddress(
                addressBean!!.id,
                name!!,
                mobile!!,
                province,
                city,
                area,
                address!!,is_default.toString()
            ).subscribe({
                // Only code 0 closes the screen. Any other code shows the server's message, and a
                // failed request shows the throwable's message.
                if(it.code == 0){
                    showToast("成功")
                    finish()
                }else{
                    showToast(it.message)
                }
            },{
                showToast(it.message)
            })
        }
    }

    /**
     * Reads the text fields into properties first, so saveAddress sends exactly what was checked
     * here. province, city and area come from the bean, the event or the picker, not from a text
     * field. The first empty value shows its toast and stops the check.
     */
    fun isCanAdd(): Boolean {
        name = findViewById<EditText>(R.id.etName).text.toString()
        mobile = findViewById<EditText>(R.id.etPhone).text.toString()
        address = findViewById<EditText>(R.id.etAddress).text.toString()
        is_default = if(findViewById<CheckBox>(R.id.cbIsDefault).isChecked) 1 else 0
        if(TextUtils.isEmpty(name)){
            showToast("请填写收货人")
            return false
        }
        if(TextUtils.isEmpty(mobile)){
            showToast("请填写收货电话")
            return false
        }
        if(TextUtils.isEmpty(province)){
            showToast("请填写收货省份")
            return false
        }
        if(TextUtils.isEmpty(city)){
            showToast("请填写收货城市")
            return false
        }
        if(TextUtils.isEmpty(area)){
            showToast("请填写收货地区")
            return false
        }
        if(TextUtils.isEmpty(address)){
            showToast("请填写收货地址")
            return false
        }
        return true
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public fun getLocation(bean: LocationBean){
        // Because the subscription is sticky, the last LocationBean posted can arrive as soon as
        // the activity registers. It is applied only while the area label is empty, so a region
        // loaded from the bean or chosen in the picker is never overwritten.
        if(TextUtils.isEmpty(findViewById<TextView>(R.id.tvArea).text)){
            province = bean.province
            city = bean.city
            area = bean.area
            location.province = bean.province
            location.city = bean.city
            location.area = bean.area
            findViewById<TextView>(R.id.tvArea).text = "$province $city $area"
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCityListener(strs: ArrayList<String>) {
        // strs must hold province, city and area at indices 0, 1 and 2; a list shorter than three
        // throws IndexOutOfBoundsException.
        province = strs[0]
        city = strs[1]
        area = strs[2]
        location.province = strs[0]
        location.city = strs[1]
        location.area = strs[2]
        // The label uses the same space-separated format as initData, for example "A B C" for
        // province A, city B and area C.
        findViewById<TextView>(R.id.tvArea).text = "$province $city $area"
    }

}
