/*
 * Lets the user pick a gender, preselecting the male radio when the "gender" extra equals the male
 * value. Saving does nothing unless the choice differs from that extra; otherwise it sends "1" or
 * "0". On response code 0 it posts the returned data as a sticky EventBus event, which a
 * subscriber that registers later can still receive, and then closes.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.widget.RadioButton
import android.widget.TextView

import com.example.laidianapp.R
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity

import org.greenrobot.eventbus.EventBus

class GenderActivity : BaseAutoActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_gender
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "选择性别"
        // A missing extra or any other value leaves rbNan unchecked.
        findViewById<RadioButton>(R.id.rbNan).isChecked =
            intent.getStringExtra("gender") == "男"
        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            val isCurrentMen = intent.getStringExtra("gender") == "男"
            val isMen = findViewById<RadioButton>(R.id.rbNan).isChecked
            // For example, if the extra is the male value and rbNan is still checked, change is
            // false and the click does nothing: no request, no toast, and the screen stays open.
            val change = isCurrentMen != isMen
            if (change) {//改变
                val gender = if (findViewById<RadioButton>(R.id.rbNan).isChecked) {
                    "1"//男
                } else {
                    "0"//女
                }
                RequestTools.getService().updateUserGender(gender)
                    .subscribe({
                        if (it.code == 0) {
                            showToast("保存成功")
                            EventBus.getDefault().postSticky(it.data)
                            finish()
                        } else {
                            showToast(it.message)
                        }
                    }, {
                        showToast(it.message)
                    })
            }
        }
    }
}
