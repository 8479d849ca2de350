/*
 * Drives a password-reset form with phone, verification-code and two password fields, plus an
 * agreement checkbox that, together with the fields, gates the submit button. Every edit and every
 * checkbox toggle re-runs isCanRegister. The get-code link checks the phone length, starts a
 * 60-second countdown that disables the link, and requests a code through RequestTools. Submitting
 * compares the two passwords locally, then sends the phone, the first password and the code; a
 * response code of 0 closes the screen, and any other code shows the server message. The agreement
 * line is spanned text whose two links each open an AgreementDialog titled from the app name.
 */
package com.example.laidianapp.activity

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
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.example.laidianapp.R
import com.example.laidianapp.dialog.AgreementDialog
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.LocationBean

/**
 * The activity is itself the TextWatcher for all four fields, so an edit in any one of them
 * re-evaluates the button state.
 */
class ForgetActivity : BaseAutoActivity(), TextWatcher {
    var locationBean: LocationBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_forget
    }

    override fun initData(savedInstanceState: Bundle?) {
        setAgreementText()
        findViewById<TextView>(R.id.tvGoLogin).setOnClickListener { finish() }
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(this)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(this)
        findViewById<EditText>(R.id.etPwd1).addTextChangedListener(this)
        findViewById<EditText>(R.id.etPwd2).addTextChangedListener(this)
        // The checked arguments are ignored; isCanRegister re-reads the box and all fields, so the
        // button always reflects the latest inputs.
        findViewById<AppCompatCheckBox>(R.id.cbAgreement).setOnCheckedChangeListener { _, _ ->
            isCanRegister()
        }
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (!TextUtils.isEmpty(phone)) {
                // Only a length below 11 is rejected, so a 10-character entry shows this toast
                // while 11 or more characters go on to the request.
                if (phone.length < 11) {
                    showToast("请填写正确的手机号码")
                } else {
                    // The countdown starts before the request is made, so the link stays locked
                    // for 60 seconds even if the request later fails.
                    time()
                    // The first callback shows the success toast for any emitted response without
                    // inspecting it; only an error from the stream reaches the second callback.
                    RequestTools.getService().getCode(phone)
                        .subscribe({
                            showToast("验证码获取成功")
                        }, {
                            showToast(it.message)
                        })
                }
            } else {
                showToast("请填写手机号码")
            }
        }
        findViewById<MaterialButton>(R.id.btnRegister).setOnClickListener {
            forget()
        }
    }

    /**
     * Joins a fixed prefix, the privacy-policy link, a connector and the user-agreement link into
     * one text, with each link wrapping the app name in brackets.
     */
    fun setAgreementText() {
        val agreementText: SpannableStringBuilder = SpannableStringBuilder()
        agreementText.append("我已阅读并同意")
        val privacyText = "《" + getString(R.string.app_name) + "隐私政策》"
        val privacyPolicy: SpannableString = SpannableString(privacyText)
        // Overriding updateDrawState without calling super draws the link in this colour only,
        // without the underline ClickableSpan applies by default.
        privacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val dialog = AgreementDialog()
                val args = Bundle()
                // The dialog title omits the brackets, while the bracketed link text is used as
                // the fragment tag; showNow adds the fragment synchronously.
                args.putString("title", getString(R.string.app_name) + "隐私政策")
                dialog.arguments = args
                dialog.showNow(supportFragmentManager, privacyText)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#80F63B28")
            }
        }, 0, privacyPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        agreementText.append(privacyPolicy)
        agreementText.append("及")
        val userText = "《" + getString(R.string.app_name) + "用户服务协议》"
        val userAgreement: SpannableString = SpannableString(userText)
        userAgreement.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val dialog = AgreementDialog()
                val args = Bundle()
                args.putString("title", getString(R.string.app_name) + "用户服务协议")
                dialog.arguments = args
                dialog.showNow(supportFragmentManager, userText)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#80F63B28")
            }
        }, 0, userAgreement.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        agreementText.append(userAgreement)
        // A LinkMovementMethod is needed for taps to reach the ClickableSpans, and the transparent
        // highlight hides the background drawn on a tapped link.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.tvContent).text = agreementText
    }

    fun forget() {
        // The two passwords must match exactly; a mismatch returns before any network call.
        if (findViewById<EditText>(R.id.etPwd1).text.toString() != findViewById<EditText>(R.id.etPwd2).text.toString()) {
            showToast("二次密码确认有误")
            return
        }
        // The arguments are passed in the order phone, new password, code.
        RequestTools.getService()
            .forget(
                findViewById<EditText>(R.id.etPhone).text.toString(),
                findViewById<EditText>(R.id.etPwd1).text.toString(),
                findViewById<EditText>(R.id.etCode).text.toString()
            )
            .subscribe({
                if (it.code == 0) {
                    showToast("保存成功")
                    finish()
                } else {
                    showToast(it.message)
                }
            }, {
                showToast(it.message)
            })
    }

    fun time() {
        // time is a local captured by the Runnable, and each tick decrements it. The label shows
        // 60 at once, 59 after one second, and so on, until time reaches 0 after 60 seconds and
        // the label resets.
        var time = 60
        findViewById<TextView>(R.id.tvGetCode).isEnabled = false
        findViewById<TextView>(R.id.tvGetCode).text = time.toString() + "秒后获取"
        findViewById<TextView>(R.id.tvGetCode).postDelayed(object : Runnable {
            override fun run() {
                time--
                if (time > 0 && findViewById<TextView>(R.id.tvGetCode) != null) {
                    findViewById<TextView>(R.id.tvGetCode).text = time.toString() + "秒后获取"
                    // Each tick reposts itself on the same view one second later, and posting
                    // stops once time is no longer above 0.
                    findViewById<TextView>(R.id.tvGetCode).postDelayed(this, 1000)
                } else {
                    findViewById<TextView>(R.id.tvGetCode).text = "获取验证码"
                    findViewById<TextView>(R.id.tvGetCode).isEnabled = true
                }
            }
        }, 1000)
    }

    /**
     * Only onTextChanged does any work; this callback and afterTextChanged exist because
     * TextWatcher requires them.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isCanRegister()
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Enables the button at full opacity only when all four fields are non-empty and the agreement
     * is checked. Otherwise it is disabled and dimmed to 0.5.
     */
    private fun isCanRegister() {
        // TextUtils.isEmpty only checks length, so a field holding just spaces counts as filled.
        if (!TextUtils.isEmpty(
                findViewById<EditText>(R.id.etPhone).text.toString()
            ) && !TextUtils.isEmpty(
                findViewById<EditText>(R.id.etCode).text.toString()
            )
            && !TextUtils.isEmpty(
                findViewById<EditText>(R.id.etPwd1).text.toString()
            ) && !TextUtils.isEmpty(
                findViewById<EditText>(R.id.etPwd2).text.toString()
            ) && findViewById<AppCompatCheckBox>(R.id.cbAgreement).isChecked
        ) {
            findViewById<MaterialButton>(R.id.btnRegister).isEnabled = true
            findViewById<MaterialButton>(R.id.btnRegister).alpha = 1f
        } else {
            findViewById<MaterialButton>(R.id.btnRegister).isEnabled = false
            findViewById<MaterialButton>(R.id.btnRegister).alpha = 0.5f
        }
    }
}
