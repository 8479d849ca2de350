/*
 * Redemption screen that reuses the name-entry layout, relabelling its title, hint, tip and
 * button, and sends the typed code through getCoupon. A zero response code shows success and
 * closes the screen; any other code, or a failed request, shows the returned message.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.TextUtils
import com.example.laidianapp.R
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAutoActivity
import kotlinx.android.synthetic.main.activity_name.*

class CodeActivity : BaseAutoActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_name
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = "核销"
        etName.setHint("请输入核销码")
        tvTip.text = "请填写你的核销码"
        btnSave.text = "核销"
        btnSave.setOnClickListener {
            // Nothing is sent, and no message is shown, when the field is empty or equals the
            // "name" intent extra.
            if (!TextUtils.isEmpty(etName.text.toString())
                &&etName.text.toString()!=intent.getStringExtra("name")
            ) {
                RequestTools.getService().getCoupon(
                    etName.text.toString()
                )
                    .subscribe({
                        if (it.getCode() == 0) {
                            showToast("核销成功")
                            finish()
                        } else {
                            showToast(it.getMessage())
                        }
                    }, {
                        showToast(it.message)
                    })
            }
        }
    }
}
