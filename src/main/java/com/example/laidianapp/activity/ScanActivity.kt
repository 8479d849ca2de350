/*
 * Shows a QR-code scanner by placing a CaptureFragment in the frameLayout container, with the
 * status bar drawn over the content.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import com.example.laidianapp.R
import com.king.zxing.CaptureFragment
import com.zm.basejava.BaseAutoActivity

class ScanActivity : BaseAutoActivity() {
    override fun isInvadeStatusView(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        setStatusViewDark(false, true)
        showFragment(CaptureFragment(), R.id.frameLayout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }
}
