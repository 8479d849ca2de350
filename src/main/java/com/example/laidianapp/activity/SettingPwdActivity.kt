/*
 * Sets the user's payment password. Both password fields use this activity as their TextWatcher,
 * so isCanConfirm enables the finish button only while both are non-empty. Tapping finish sends
 * only the first field's text to the server. Response code 0 closes the screen, and anything else
 * shows the server's message or the error's message.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity

class SettingPwdActivity : BaseAutoActivity(), TextWatcher {
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "设置支付密码"
        findViewById<EditText>(R.id.etPwd1).addTextChangedListener(this)
        findViewById<EditText>(R.id.etPwd2).addTextChangedListener(this)
        findViewById<MaterialButton>(R.id.btnFinish).setOnClickListener {
            RequestTools.getService().updateUserPayPassword(findViewById<EditText>(R.id.etPwd1).text.toString()).subscribe({
                if (it.code == 0) {
                    showToast("修改成功")
                    finish()
                } else showToast(it.message)
            }, { showToast(it.message) })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_pwd
    }

    /**
     * Runs on every text change in either field. The button is dimmed to half opacity whenever it
     * is disabled.
     */
    private fun isCanConfirm() {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etPwd1).text.toString()) && !TextUtils.isEmpty(findViewById<EditText>(R.id.etPwd2).text.toString())) {
            findViewById<MaterialButton>(R.id.btnFinish).isEnabled = true
            findViewById<MaterialButton>(R.id.btnFinish).alpha = 1f
        } else {
            findViewById<MaterialButton>(R.id.btnFinish).isEnabled = false
            findViewById<MaterialButton>(R.id.btnFinish).alpha = 0.5f
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Only onTextChanged does any work. The other two TextWatcher callbacks are required by the
     * interface and left empty.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isCanConfirm()
    }
}
