/*
 * Lets a user change their phone number. One button requests a verification code for the typed
 * number and starts a 60-second countdown on itself, and the confirm button sends the number and
 * code to the server. Both input fields use this activity as their TextWatcher, so every edit
 * re-runs isCanConfirm. The current number arrives as a sticky EventBus UserInfoBean on the main
 * thread. Success closes the screen, and server or network errors are shown as toasts.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RevisePhoneActivity : BaseAutoActivity(), TextWatcher {
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "修改手机号"
        findViewById<MaterialButton>(R.id.btnGetCode).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.etPhone).text.toString()
            // An empty field gets its own toast. After that only length is checked, so any input
            // of 11 or more characters goes on to the request.
            if (!TextUtils.isEmpty(mobile)) {
                if (mobile.length < 11) {
                    showToast("请填写正确的手机号码")
                } else {
                    // The countdown starts before the request is sent, so the button is disabled
                    // at once whatever the request's outcome.
                    time()
                    RequestTools.getService().getCode(mobile)
                            .subscribe({
                                showToast("验证码获取成功")
                            }) { throwable ->
                                showToast(throwable.message)
                            }
                }
            } else {
                showToast("请填写手机号码")
            }
        }
        findViewById<MaterialButton>(R.id.btnConfirm).setOnClickListener { updateMobile() }
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(this)
        findViewById<EditText>(R.id.etCode).addTextChangedListener(this)
    }

    /**
     * Sticky delivery means a UserInfoBean posted before this activity registered still reaches
     * it. MAIN keeps the TextView update on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun userData(user: UserInfoBean) {
        findViewById<TextView>(R.id.tvPhone).text = user.mobile
    }

    /**
     * A response code of 0 counts as success and closes the activity. Any other code shows the
     * server's message.
     */
    fun updateMobile() {
        RequestTools.getService().updateMobile(findViewById<EditText>(R.id.etPhone).text.toString(),
                findViewById<EditText>(R.id.etCode).text.toString())
                .subscribe({ stringBean ->
                    if (stringBean.code == 0) {
                        showToast("修改成功")
                        finish()
                    } else {
                        showToast(stringBean.message)
                    }
                }) { throwable -> showToast(throwable.message) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_revise_phone
    }

    /**
     * Returning true opts this activity into EventBus registration, which userData needs in order
     * to receive events.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Checks both fields on every call. The confirm button is enabled only when neither is empty,
     * and it is dimmed to half opacity when disabled.
     */
    private fun isCanConfirm() {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etPhone).text.toString()) && !TextUtils.isEmpty(findViewById<EditText>(R.id.etCode).text.toString())) {
            findViewById<MaterialButton>(R.id.btnConfirm).isEnabled = true
            findViewById<MaterialButton>(R.id.btnConfirm).alpha = 1f
        } else {
            findViewById<MaterialButton>(R.id.btnConfirm).isEnabled = false
            findViewById<MaterialButton>(R.id.btnConfirm).alpha = 0.5f
        }
    }

    /**
     * 读秒
     */
    fun time() {
        // time is a captured local that the runnable decrements on each tick. The button shows 60,
        // then 59 a second later, and so on. When the decrement reaches 0, the label resets and
        // the button is re-enabled, about 60 seconds after the tap.
        var time = 60
        findViewById<MaterialButton>(R.id.btnGetCode).isEnabled = false
        findViewById<MaterialButton>(R.id.btnGetCode).text = time.toString() + "秒"
        val runnable = object : Runnable {
            override fun run() {
                time--
                if (time > 0 && findViewById<MaterialButton>(R.id.btnGetCode) != null) {
                    findViewById<MaterialButton>(R.id.btnGetCode).text = time.toString() + "秒"
                    findViewById<MaterialButton>(R.id.btnGetCode).postDelayed(this, 1000)//1000毫秒执行一次
                } else {
                    findViewById<MaterialButton>(R.id.btnGetCode).text = "获取"
                    findViewById<MaterialButton>(R.id.btnGetCode).isEnabled = true
                }
            }
        }
        findViewById<MaterialButton>(R.id.btnGetCode).postDelayed(runnable, 1000)
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Both fields share this listener, so an edit to either one re-evaluates the confirm button.
     * Until the first edit, the button keeps its layout-defined state.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isCanConfirm()
    }
}
