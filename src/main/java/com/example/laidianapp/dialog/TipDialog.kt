/*
 * Centered message dialog that shows the "content" argument. When btnOk is tapped, it calls
 * listener with null before dismissing.
 */
package com.example.laidianapp.dialog

import android.view.Gravity
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.ext.OnOkListener
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseDialog

class TipDialog: BaseDialog() {
    var listener: OnOkListener? = null

    override fun getLayoutID(): Int = R.layout.dialog_tip

    override fun getGravity(): Int = Gravity.CENTER

    override fun getAnimStyle(): Int = R.style.dialogScaleAnim

    override fun initData() {
        // Requires arguments to be set; a missing "content" key leaves the text empty.
        view.findViewById<TextView>(R.id.tvContent).text = arguments!!.getString("content")
        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            listener?.onOkListener(null)
            dismiss()
        }
    }

    fun setOkListener(listener: OnOkListener) {
        this.listener = listener
    }
}
