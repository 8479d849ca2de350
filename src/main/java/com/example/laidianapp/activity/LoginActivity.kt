/*
 * Runs the login screen, which has three ways in: phone plus password, phone plus SMS verification
 * code, or an authorization code from WXUtil. The activity listens to its own edit fields and to
 * the agreement checkbox, and these feed isCanLogin, which enables the login button only when the
 * phone field, the active secret field and the checkbox are all filled. loginType is the state
 * shared by every path: codeLoginType and pwdLoginType write it, and the button handler and
 * isCanLogin read it, so a mode switch should go through those two methods. A successful login
 * stores the result, opens MainActivity and finishes this screen. The WX path comes back through
 * the event bus into onWXEvent after WXUtil.sendReq.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.example.laidianapp.MainActivity
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.Login2Bean
import com.example.laidianapp.bean.WXAccessTokenBean
import com.example.laidianapp.bean.WXLoginBean
import com.example.laidianapp.dialog.AgreementDialog
import com.example.laidianapp.ext.util.SpUtilExt
import com.example.laidianapp.network.RequestTools
import com.example.laidianapp.wxapi.WXEventBean
import com.example.laidianapp.wxapi.WXUtil
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.ActivityManager
import com.zm.basejava.utils.SpUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own TextWatcher, so one instance serves etPhone, etCode and etPwd, and only
 * onTextChanged does any work.
 */
class LoginActivity : BaseAutoActivity(), TextWatcher {

    // 1 = password login, 2 = verification code login
    var loginType = 1
    override fun initData(savedInstanceState: Bundle?) {
        setAgreementText()
        // Toggles the mode; any loginType other than 2 switches to code mode.
        tvLoginStyp.setOnClickListener {
            if (loginType == 2) {
                pwdLoginType()
            } else {
                codeLoginType()
            }
        }
        // Always switches to code mode, whatever the current mode is.
        tvGoLogin.setOnClickListener { codeLoginType() }
        tvRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        tvForget.setOnClickListener {
            startActivity(Intent(this, ForgetActivity::class.java))
        }
        tvGetCode.setOnClickListener {
            val phone = etPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                showToast("请填写手机号码")
                return@setOnClickListener
            }
            // Only a lower bound on length is checked: a 10-character entry is rejected, while 12
            // characters or non-digits pass through to getCode.
            if (phone.length < 11) {
                showToast("请填写正确的手机号码")
                return@setOnClickListener
            }
            // The countdown starts before the request is sent, so tvGetCode stays disabled for the
            // full 60 seconds even when getCode fails.
            time()
            RequestTools.getService()
                .getCode(phone)
                .subscribe(
                    Consumer {
                        showToast("验证码获取成功")
                    },
                    Consumer {
                        showToast(it.message)
                    }
                )
        }
        etPhone.addTextChangedListener(this)
        etCode.addTextChangedListener(this)
        etPwd.addTextChangedListener(this)
        // Ticking or unticking the agreement re-evaluates the button just as a text change does.
        cbAgreement.setOnCheckedChangeListener { buttonView, isChecked ->
            isCanLogin()
        }
        // Any value of loginType other than 1 takes the verification-code path.
        btnLogin.setOnClickListener {
            if (loginType != 1) {
                codeLogin()
                return@setOnClickListener
            }
            pwdLogin()
        }
        tvWeixinLogin.setOnClickListener {
            WXUtil.sendReq(this)
        }
        tvTitle.setOnClickListener {
        }
    }

    /**
     * Builds the sentence "agree to" + privacy policy + "and" + user agreement. Each bracketed
     * part carries a ClickableSpan over its whole length (0 to length), which opens
     * AgreementDialog with a "title" argument and uses the bracketed text as the fragment tag.
     */
    fun setAgreementText() {
        val ssb = SpannableStringBuilder()
        ssb.append("我已阅读并同意")
        val privacyText = "《${getString(R.string.app_name)}隐私政策》"
        val privacySpan = SpannableString(privacyText)
        privacySpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val dialog = AgreementDialog()
                val bundle = Bundle()
                bundle.putString("title", "${getString(R.string.app_name)}隐私政策")
                dialog.arguments = bundle
                dialog.showNow(supportFragmentManager, privacyText)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#80F63B28")
            }
        }, 0, privacyText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append(privacySpan)
        ssb.append("及")
        val userText = "《${getString(R.string.app_name)}用户服务协议》"
        val userSpan = SpannableString(userText)
        userSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val dialog = AgreementDialog()
                val bundle = Bundle()
                bundle.putString("title", "${getString(R.string.app_name)}用户服务协议")
                dialog.arguments = bundle
                dialog.showNow(supportFragmentManager, userText)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#80F63B28")
            }
        }, 0, userText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append(userSpan)
        // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent highlight
        // hides the tap background.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT
        tvContent.text = ssb
    }

    /**
     * Sends phone and code as typed, with no checks beyond the button being enabled. A response
     * code of 0 means success; otherwise the server message is shown, and a transport error shows
     * the throwable's message.
     */
    fun codeLogin() {
        RequestTools.getService().login2(etPhone.text.toString(), etCode.text.toString())
            .subscribe(
                Consumer<Bean<Login2Bean>> {
                    if (it.code == 0) {
                        showToast("登录成功")
                        SpUtilExt.saveLogin2Bean(it.data)
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                        return@Consumer
                    }
                    showToast(it.message)
                },
                Consumer { showToast(it.message) }
            )
    }

    /**
     * Same flow as codeLogin, but it calls login3 with the password field.
     */
    fun pwdLogin() {
        RequestTools.getService().login3(etPhone.text.toString(), etPwd.text.toString())
            .subscribe(
                Consumer<Bean<Login2Bean>> {
                    if (it.code == 0) {
                        showToast("登录成功")
                        SpUtilExt.saveLogin2Bean(it.data)
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                        return@Consumer
                    }
                    showToast(it.message)
                },
                Consumer { showToast(it.message) }
            )
    }

    /**
     * Sets loginType before swapping views. It does not call isCanLogin, so the button keeps its
     * old enabled state until the next text or checkbox change.
     */
    private fun codeLoginType() {
        loginType = 2
        rlPwd.visibility = View.GONE
        rlCode.visibility = View.VISIBLE
        tvTitle.text = "你好，请登录"
        etCode.hint = "请输入验证码"
        etCode.inputType = InputType.TYPE_CLASS_NUMBER
        tvGetCode.visibility = View.VISIBLE
        btnLogin.text = "登录"
        tvLoginStyp.visibility = View.VISIBLE
        tvLoginStyp.text = "账号密码登录"
        tvForget.visibility = View.INVISIBLE
        tvGoLogin.visibility = View.INVISIBLE
        tvRegister.visibility = View.VISIBLE
    }

    /**
     * Leaves etCode's numeric inputType in place; only code mode touches that field.
     */
    fun pwdLoginType() {
        loginType = 1
        rlCode.visibility = View.GONE
        rlPwd.visibility = View.VISIBLE
        tvTitle.text = "你好，请登录"
        etPwd.hint = "请输入密码"
        tvGetCode.visibility = View.INVISIBLE
        btnLogin.text = "登录"
        tvLoginStyp.visibility = View.VISIBLE
        tvLoginStyp.text = "验证码登录"
        tvForget.visibility = View.VISIBLE
        tvGoLogin.visibility = View.INVISIBLE
        tvRegister.visibility = View.VISIBLE
    }

    /**
     * The counter is a local captured by the Runnable, which reposts itself every 1000 ms: it
     * shows 60, then 59 after one second, and reaches 0 after 60 ticks, when the label is restored
     * and the view re-enabled. Keeping the view disabled prevents a second countdown from
     * overlapping.
     */
    fun time() {
        var time = 60
        tvGetCode.isEnabled = false
        tvGetCode.text = "${time}秒后获取"
        tvGetCode.postDelayed(object : Runnable {
            override fun run() {
                time--
                if (time <= 0 || tvGetCode == null) {
                    tvGetCode.text = "获取验证码"
                    tvGetCode.isEnabled = true
                } else {
                    tvGetCode.text = "${time}秒后获取"
                    tvGetCode.postDelayed(this, 1000)
                }
            }
        }, 1000)
    }

    /**
     * Code mode needs phone, code and a ticked agreement; password mode needs phone, password and
     * a ticked agreement; any other loginType enables the button unconditionally.
     */
    private fun isCanLogin() {
        var canLogin : Boolean = false
        if (loginType == 2) {
            if (!TextUtils.isEmpty(etPhone.text.toString())
                && !TextUtils.isEmpty(etCode.text.toString())
                && cbAgreement.isChecked) {
               canLogin = true
            }
        } else if (loginType == 1) {
            if (!TextUtils.isEmpty(etPhone.text.toString())
                && !TextUtils.isEmpty(etPwd.text.toString())
                && cbAgreement.isChecked) {
                canLogin = true
            }
        } else {
            canLogin = true
        }
        // Alpha 0.5 is the only visual cue for the disabled state.
        if (canLogin) {
            btnLogin.isEnabled = true
            btnLogin.alpha = 1f
            return
        }
        btnLogin.isEnabled = false
        btnLogin.alpha = 0.5f
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isCanLogin()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Opts this screen into the event bus so onWXEvent can receive WXEventBean posts.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * MAIN thread mode lets wxLogin show its dialog from the handler; events with an empty code
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXEvent(bean: WXEventBean) {
        if (!TextUtils.isEmpty(bean.code)) {
            wxLogin(bean.code)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so other activities are closed each time this screen comes back to
        // the front.
        ActivityManager.closeOthers(LoginActivity::class.java)
    }

    /**
     * Exchanges an authorization code for an access token using the "authorization_code" grant
     * type. Nothing in this class calls it; wxLogin sends the code to the app's own service
     * instead.
     */
    fun getAccessToken(code: String) {
        RequestTools.getService("https://api.weixin.qq.com/sns/oauth2/")
            .getAccessToken(
                WXUtil.APP_ID,
                WXUtil.APP_SECRET,
                code,
                "authorization_code"
            ).subscribe(
                Consumer<WXAccessTokenBean> {
                    if (!TextUtils.isEmpty(it.access_token)) {
                    }
                },
                Consumer<Throwable> { showToast(it.message) }
            )
    }

    /**
     * The loading dialog is dismissed on every outcome. A response code of 0 with an empty mobile
     * opens BindPhoneActivity with the token and keeps this screen open; a non-empty mobile logs
     * straight in. A non-zero code only closes the dialog and shows no message.
     */
    fun wxLogin(code: String) {
        showLoadDialog("登录中")
        RequestTools.getService()
            .WXLogin(code, packageName)
            .subscribe(
                Consumer<Bean<WXLoginBean>> {
                    if (it.code == 0) {
                        if (TextUtils.isEmpty(it.data.mobile)) {
                            val intent = Intent(this, BindPhoneActivity::class.java)
                            intent.putExtra("token", it.data.access_token)
                            startActivity(intent)
                        } else {
                            showToast("登录成功")
                            // Only the access token is stored, under the key "token", whereas the
                            // password and code logins save the whole Login2Bean through
                            // SpUtilExt.
                            SpUtil.save("token", it.data.access_token)
                            startActivity(Intent(this, MainActivity::class.java))
                            finish()
                        }
                    }
                    dismissLoadDialog()
                },
                Consumer<Throwable> {
                    dismissLoadDialog()
                    showToast(it.message)
                }
            )
    }
}
