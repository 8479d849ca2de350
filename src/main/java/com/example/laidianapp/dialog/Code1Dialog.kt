/*
 * Shows one coupon's redemption code as a 600-pixel QR image and as text, together with its
 * expiry, in a centered wrap-width dialog. The close icon dismisses it.
 */
package com.example.laidianapp.dialog

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.bean.CallLogBean
import com.king.zxing.util.CodeUtils
import com.zm.basejava.BaseDialog

class Code1Dialog : BaseDialog() {

    override fun getLayoutID(): Int {
        return R.layout.dialog_code
    }

    override fun getAnimStyle(): Int {
        return R.style.dialogScaleAnim
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutParamsWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun initData() {
        // The "bean" argument must hold a CouponBean; the cast throws for any other type.
        val bean = arguments!!.getSerializable("bean") as CallLogBean.ListBean.CouponBean
        getView()!!.findViewById<ImageView>(R.id.ivCode)
            .setImageBitmap(CodeUtils.createQRCode(bean.code, 600))
        getView()!!.findViewById<TextView>(R.id.tvCode).text = "核销码：" + bean.code
        // Keeps only the first ten characters of video_coupon.end_at, so a shorter value makes
        // subSequence throw.
        getView()!!.findViewById<TextView>(R.id.tvTime).text =
            "有效期至" + bean.video_coupon.end_at.subSequence(0, 10)
        getView()!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
