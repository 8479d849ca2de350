/*
 * Builds a registration screen that collects a phone number, an SMS code, a password entered twice
 * and an optional invite code, and keeps the register button enabled only while the required
 * fields are filled and the agreement box is checked. Fine location permission is requested on
 * start, and a sticky EventBus handler stores the resulting LocationBean, which register()
 * requires before it sends province, city and area with the form. The code button starts a
 * 60-second countdown and requests an SMS code, while the agreement text opens AgreementDialog
 * through clickable spans.
 */
package com.example.laidianapp.activity

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast

import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.RegisterBean
import com.example.laidianapp.dialog.AgreementDialog
import com.example.laidianapp.network.RequestTools
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.LocationBean
import com.zm.basejava.utils.LocationUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RegisterActivity : BaseAutoActivity(), TextWatcher {
    /**
     * Stays null until getLocation receives an event, and register() refuses to submit while it is
     * null.
     */
    var locationBean: LocationBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        setAgreementText()
        // If permission is denied, only a toast is shown; the screen stays usable, but register()
        // will stop at its location check.
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .request(object : RequestCallback {
                override fun onResult(
                    allGranted: Boolean,
                    grantedList: MutableList<String>,
                    deniedList: MutableList<String>
                ) {
                    if (allGranted) {
                        Toast.makeText(this@RegisterActivity, "位置权限已通过", Toast.LENGTH_SHORT).show()
                        LocationUtils.getInstance().getLocations(applicationContext)
                    } else {
                        Toast.makeText(
                            this@RegisterActivity, "你拒绝了位置权限，将影响账号注册",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        tvGoLogin.setOnClickListener {
            finish()
        }
        // One watcher serves all four fields, so any edit re-runs isCanRegister. etInvite is not
        // watched, so the invite code never affects the button.
        etPhone.addTextChangedListener(this@RegisterActivity)
        etCode.addTextChangedListener(this@RegisterActivity)
        etPwd1.addTextChangedListener(this@RegisterActivity)
        etPwd2.addTextChangedListener(this@RegisterActivity)
        // The checkbox re-evaluates the same condition, because the button needs the agreement
        // checked as well as non-empty fields.
        cbAgreement.setOnCheckedChangeListener { buttonView, isChecked ->
            isCanRegister()
        }
        tvGetCode.setOnClickListener {
            val mobile = etPhone.getText().toString()
            if (!TextUtils.isEmpty(mobile)) {
                // Only a minimum length is enforced: a 10-character entry is rejected, while 11 or
                // more characters pass unchanged.
                if (mobile.length < 11) {
                    showToast("请填写正确的手机号码")
                } else {
                    // The countdown starts before the request, so the button stays disabled for
                    // the full period even if the request fails.
                    time()
                    RequestTools.getService()
                        .getCode(mobile)
                        .subscribe(
                            Consumer { stringBean: Bean<String> ->
                                showToast("验证码获取成功")
                            },
                            Consumer { throwable: Throwable ->
                                showToast(
                                    throwable.message
                                )
                            })
                }
            } else {
                showToast("请填写手机号码")
            }
        }
        btnRegister.setOnClickListener { register() }
    }

    fun setAgreementText() {
        val spann = SpannableStringBuilder()
        spann.append("我已阅读并同意")
        // The bracketed text is both the clickable span's content and the fragment tag passed to
        // showNow.
        val privacyText = "《${getString(R.string.app_name)}隐私政策》"
        val privacy = SpannableString(privacyText)
        val clickPrivacy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val agreementDialog = AgreementDialog()
                val bundle = Bundle()
                bundle.putString("title", getString(R.string.app_name) + "隐私政策")
                agreementDialog.setArguments(bundle)
                // showNow commits the dialog synchronously; its title comes from the "title"
                // argument in the bundle.
                agreementDialog.showNow(supportFragmentManager, privacyText)
            }

            // Overriding without calling super keeps ClickableSpan's default underline and link
            // color from being applied; only this color is set, using #AARRGGBB format.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#80F63B28")
            }
        }
        // The span covers the whole string, from index 0 to its length, so every character opens
        // the dialog.
        privacy.setSpan(clickPrivacy, 0, privacyText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spann.append(privacy)
        spann.append("及")
        val userText = "《${getString(R.string.app_name)}用户服务协议》"
        val user = SpannableString(userText)
        val clickUser: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val agreementDialog = AgreementDialog()
                val bundle = Bundle()
                bundle.putString("title", getString(R.string.app_name) + "用户服务协议")
                agreementDialog.setArguments(bundle)
                agreementDialog.showNow(supportFragmentManager, userText)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#80F63B28")
            }
        }
        user.setSpan(clickUser, 0, userText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spann.append(user)
        // Without LinkMovementMethod, taps on the ClickableSpans would not be dispatched; the
        // transparent highlight suppresses the pressed-state background.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance())
        tvContent.setHighlightColor(Color.TRANSPARENT)
        tvContent.setText(spann)
    }

    /**
     * Because the subscription is sticky, a LocationBean posted before registration is still
     * delivered; MAIN ensures the field is written on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun getLocation(bean: LocationBean) {
        this.locationBean = bean
    }

    /**
     * The button only guarantees non-empty fields, so password equality and location availability
     * are checked here, in that order, before any network call.
     */
    fun register() {
        val pwd1 = etPwd1.getText().toString()
        if (pwd1 != etPwd2.getText().toString()) {
            showToast("二次密码确认有误")
            return
        }
        if (locationBean == null) {
            showToast("请开启定位权限")
            return
        }
        RequestTools.getService().register(
            etPhone.getText().toString(), etPwd1.getText().toString(),
            etCode.getText().toString(), etInvite.getText().toString(),
            locationBean!!.province, locationBean!!.city, locationBean!!.area
        ).subscribe(Consumer { bean: Bean<RegisterBean> ->
            if (bean.code == 0) {
                showToast("注册成功，可登录")
                finish()
            } else {
                showToast(bean.message)
            }
        }, Consumer { throwable: Throwable -> showToast(throwable.message) })
    }

    /**
     * second is a local captured and mutated by the Runnable, so each call starts a fresh
     * countdown from 60.
     */
    fun time() {
        var second = 60
        tvGetCode.setEnabled(false)
        tvGetCode.setText("${second}秒后获取")
        tvGetCode.postDelayed(object : Runnable {
            override fun run() {
                // Tracing: the label shows 60 immediately, then 59 after 1s, and so on down to 1;
                // on the tick where second reaches 0, the label and button are restored, about 60s
                // in total.
                second--
                if (second > 0 && tvGetCode != null) {
                    tvGetCode.setText("${second}秒后获取")
                    tvGetCode.postDelayed(this, 1000)
                } else {
                    tvGetCode.setText("获取验证码")
                    tvGetCode.setEnabled(true)
                }
            }
        }, 1000)
    }

    /**
     * The alpha of 0.5 gives the disabled button a dimmed look, and 1 restores it when every
     * condition holds.
     */
    private fun isCanRegister() {
        if (!TextUtils.isEmpty(etPhone.getText().toString()) &&
            !TextUtils.isEmpty(etCode.getText().toString()) &&
            !TextUtils.isEmpty(etPwd1.getText().toString()) &&
            !TextUtils.isEmpty(etPwd2.getText().toString()) &&
            cbAgreement.isChecked
        ) {
            btnRegister.isEnabled = true
            btnRegister.alpha = 1f
        } else {
            btnRegister.isEnabled = false
            btnRegister.alpha = 0.5f
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Only this callback is used; the other two TextWatcher methods are left empty because the
     * interface requires them.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isCanRegister()
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
