/*
 * Bottom dialog for choosing among three pay options, numbered 1, 2 and 3, whose last choice is
 * persisted under the "payType" preference. Checking a radio button saves its number at once.
 * Pressing btnPay copies the checked option into payType and dismisses, and onDismiss hands
 * payType to listener.
 */
package com.example.laidianapp.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import com.example.laidianapp.R
import com.example.laidianapp.ext.OnPayListener
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseDialog
import com.zm.basejava.utils.SpUtil

class PayTypeDialog: BaseDialog() {
    /**
     * Stays 0 unless btnPay was pressed, so closing the dialog any other way reports 0 to the
     * listener.
     */
    var payType: Int = 0
    var listener: OnPayListener? = null

    override fun getLayoutID(): Int = R.layout.dialog_pay_type

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initData() {
        // Restores the saved choice, defaulting to 1; any other stored value leaves all three
        // buttons unchecked.
        when(SpUtil.getInt("payType", 1)) {
            1 -> {
                view.findViewById<RadioButton>(R.id.rbWeixinpay).isChecked = true
            }
            2 -> {
                view.findViewById<RadioButton>(R.id.rbAlipay).isChecked = true
            }
            3 -> {
                view.findViewById<RadioButton>(R.id.rbYue).isChecked = true
            }
        }
        view.findViewById<RadioGroup>(R.id.radio).setOnCheckedChangeListener { radioGroup, id ->
            when(id) {
                R.id.rbWeixinpay -> {
                    SpUtil.save("payType", 1)
                }
                R.id.rbAlipay -> {
                    SpUtil.save("payType", 2)
                }
                R.id.rbYue -> {
                    SpUtil.save("payType", 3)
                }
            }
        }
        view.findViewById<MaterialButton>(R.id.btnPay).setOnClickListener {
            // Falls back to 2 whenever neither rbYue nor rbWeixinpay is checked, including when no
            // button is checked.
            payType =
                if (view.findViewById<RadioButton>(R.id.rbYue).isChecked){
                    3
                } else {
                    if (view.findViewById<RadioButton>(R.id.rbWeixinpay).isChecked) {
                        1
                    } else {
                        2
                    }
                }
            dismiss()
        }
    }

    override fun getAnimStyle(): Int = R.style.dialogBottomAnim

    fun setOnPayListener(listener: OnPayListener) {
        this.listener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, before the base handling.
        listener?.onPayListener(payType)
        super.onDismiss(dialog)
    }
}
