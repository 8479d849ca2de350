/*
 * Binds a phone number to the account whose token comes in the launching intent, using a
 * verification code and the user's location. On start the screen asks for location permissions
 * and, if they are granted, starts a location lookup. The location arrives as a sticky EventBus
 * event and is stored in locationBean, which bindMobile needs before it sends anything. The
 * get-code button checks the phone length, starts a countdown and requests a code. Text watchers
 * on both fields keep the confirm button enabled only while both are non-empty. On success the
 * returned access token is saved and the main screen opens.
 */
package com.example.laidianapp.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.example.laidianapp.MainActivity
import com.example.laidianapp.R
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.permissionx.guolindev.PermissionX
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.LocationBean
import com.zm.basejava.utils.LocationUtils
import com.zm.basejava.utils.SpUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity : BaseAutoActivity(), TextWatcher {
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text="绑定手机号"
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,//定位权限
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    //权限已通过
                    Toast.makeText(this, "位置权限已通过", Toast.LENGTH_SHORT).show()
                    LocationUtils.getInstance().getLocations(applicationContext)
                } else {
                    Toast.makeText(this, "你拒绝了位置权限，将影响账号注册", Toast.LENGTH_SHORT).show()
                }
            }
        findViewById<MaterialButton>(R.id.btnGetCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = findViewById<EditText>(R.id.etPhone).text.toString()
                if (!TextUtils.isEmpty(phone)){
                    // Only a length below 11 is rejected: 10 characters shows the toast, while 12
                    // characters or non-digit input passes.
                    if (phone.length<11){
                        showToast("请填写正确的手机号码")
                    }else{
                        // The countdown starts before the request and is not undone if the request
                        // fails, so the button stays disabled for the full period either way.
                        time()
                        RequestTools.getService().getCode(phone)
                            .subscribe({
                                showToast("验证码获取成功")
                            },{
                                showToast(it.message)
                            })
                    }
                }else{
                    showToast("请填写手机号码")
                }
            }
        })
        findViewById<MaterialButton>(R.id.btnConfirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                bindMobile()
            }
        })
        // Both fields share this activity as their watcher, so an edit in either one re-runs
        // isCanConfirm. Until the first edit, the confirm button keeps its state from the layout.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(this)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(this)
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Because the subscription is sticky, a location posted before this screen registered is still
     * delivered. Delivery runs on the main thread, the same thread as the click handlers that read
     * locationBean.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getLocation(bean: LocationBean) {
        locationBean = bean
    }

    /**
     * This stays null until the first location event arrives; each later event replaces it.
     */
    var locationBean: LocationBean? = null

    fun bindMobile() {
        // Without a received location nothing is sent and the user is asked for location. The
        // location's province, city and area and a "token" extra must be non-null.
        if (locationBean == null) {
            showToast("请开启定位权限")
            return
        }
        // The phone number and code are sent as typed, with no check here that either is
        // non-empty. The intent token is sent with a "bearer " prefix.
        RequestTools.getService().bindMobile(
            findViewById<EditText>(R.id.etPhone).text.toString(),
            findViewById<EditText>(R.id.etCode).text.toString(),
            locationBean!!.province!!,
            locationBean!!.city!!,
            locationBean!!.area!!,
            "bearer "+intent.getStringExtra("token")!!)
            .subscribe({
                if (it.code==0){
                    showToast("绑定成功")
                    // The token saved is the new access_token from the response, not the token
                    // from the intent.
                    SpUtil.save("token",it.data.access_token)
                    startActivity(Intent(this,MainActivity::class.java))
                    finish()
                }else{
                    showToast(it.message)
                }
            },{
                showToast(it.message)
            })
    }

    /**
     * The button is enabled at full opacity only when both fields are non-empty. Otherwise it is
     * disabled at half opacity; for example, a filled phone field with an empty code field gives
     * alpha 0.5.
     */
    private fun isCanConfirm() {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text.toString())) {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etCode).text.toString())) {
                findViewById<MaterialButton>(R.id.btnConfirm).isEnabled = true
                findViewById<MaterialButton>(R.id.btnConfirm).alpha = 1f
                return
            }
        }
        findViewById<MaterialButton>(R.id.btnConfirm).isEnabled = false
        findViewById<MaterialButton>(R.id.btnConfirm).alpha = 0.5f
    }

    fun time() {
        // The label shows "60秒" at once. Each 1000 ms tick then decrements time, through "1秒" at 59
        // s. At 60 s time reaches 0, the label resets and the button is re-enabled.
        var time = 60
        // Disabling the button at once stops a second tap from starting a second countdown and a
        // second request.
        findViewById<MaterialButton>(R.id.btnGetCode).isEnabled = false
        findViewById<MaterialButton>(R.id.btnGetCode).text = "$time"+"秒"
        findViewById<MaterialButton>(R.id.btnGetCode).postDelayed(object : Runnable {
            override fun run() {
                time--
                if (time > 0 && findViewById<MaterialButton>(R.id.btnGetCode)!= null) {
                    findViewById<MaterialButton>(R.id.btnGetCode).text = "$time" + "秒"
                    // The runnable reposts itself while time is above 0, so only one chain of ticks
                    // runs per call.
                    findViewById<MaterialButton>(R.id.btnGetCode).postDelayed(this, 1000)
                } else {
                    findViewById<MaterialButton>(R.id.btnGetCode).text = "获取"
                    findViewById<MaterialButton>(R.id.btnGetCode).isEnabled = true
                }
            }
        }, 1000)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Only this callback reacts to edits; the other two TextWatcher callbacks are required by the
     * interface and do nothing.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      isCanConfirm()
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
