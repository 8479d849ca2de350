/*
 * Shows a centered, scale-animated dialog that renders a coupon's code as a QR image, prints the
 * code and its expiry, and closes on the close icon. The coupon arrives as a Serializable under
 * the "bean" argument, and initData fills every view from it.
 */
package com.example.laidianapp.dialog

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.bean.CouponBean
import com.king.zxing.util.CodeUtils
import com.zm.basejava.BaseDialog

class CodeDialog : BaseDialog() {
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
        return R.layout.dialog_code
    }


    override fun initData() {
        // The caller must supply arguments holding a CouponBean.ListBean under "bean"; a missing
        // bundle throws on the !! and a different type fails the cast.
        val bean = arguments!!.getSerializable("bean") as CouponBean.ListBean
        // Encodes the code string into a 600-pixel QR bitmap.
        val bitmap = CodeUtils.createQRCode(bean.code, 600)
        requireView().findViewById<ImageView>(R.id.ivCode).setImageBitmap(bitmap)
        requireView().findViewById<TextView>(R.id.tvCode).text = "核销码：${bean.code}"
        // Keeps only the first ten characters of end_at, so end_at must be at least that long or
        // subSequence throws.
        requireView().findViewById<TextView>(R.id.tvTime).text =
            "有效期至${bean.video_coupon.end_at.subSequence(0, 10)}"

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
