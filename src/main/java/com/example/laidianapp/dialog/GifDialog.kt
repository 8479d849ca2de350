/*
 * Shows a centered, scale-animated dialog whose use button runs the click listener supplied by the
 * caller and whose close icon dismisses it.
 */
package com.example.laidianapp.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.bean.CallLogBean
import com.zm.basejava.BaseDialog

class GifDialog : BaseDialog() {
    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getAnimStyle(): Int {
        return R.style.dialogScaleAnim
    }

    override fun getLayoutParamsWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_gif
    }

    /**
     * Assign this before the dialog shows, because initData passes the listener's current value to
     * the button and later assignments do not reach it.
     */
    var listener: View.OnClickListener? = null
    override fun initData() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        // Arguments must hold this bean type under "bean", or the cast throws.
        val bean = arguments!!.getSerializable("bean") as CallLogBean.ListBean.CouponBean
        requireView().findViewById<TextView>(R.id.tvUse).setOnClickListener(listener)

    }
}
