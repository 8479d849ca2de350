/*
 * Settings menu where initData gives each row one of three actions. Some rows start another
 * screen, some open an AgreementDialog titled with the app name plus a suffix, and two act in
 * place (cache clearing and logout). Logout clears stored preferences and opens the login screen.
 * When this activity then stops, onStop sees the empty token and calls ActivityManager.logout, so
 * the two steps work as a pair across the lifecycle.
 */
package com.example.laidianapp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.example.laidianapp.R
import com.example.laidianapp.dialog.AgreementDialog
import com.example.laidianapp.ext.util.SpUtilExt
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.ActivityManager
import com.zm.basejava.utils.SpUtil
import kotlinx.android.synthetic.main.activity_my_setting.*
import java.util.concurrent.ThreadLocalRandom

class MySettingActivity:BaseAutoActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = "我的设置"
        tvAddress.setOnClickListener {
            startActivity(Intent(this, AddressActivity::class.java))
        }
        tvRevisePhone.setOnClickListener {
            startActivity(Intent(this, RevisePhoneActivity::class.java))
        }
        tvSettingPwd.setOnClickListener {
            startActivity(Intent(this, SettingPwdActivity::class.java))
        }
        tvCallKefu.setOnClickListener {
            // ContentActivity is opened with only a "title" extra.
            val intent = Intent(this, ContentActivity::class.java)
            intent.putExtra("title", "联系客服")
            startActivity(intent)
        }
        tvCancel.setOnClickListener {
            // nextInt(10, 40) excludes the upper bound, so the figure shown runs from 10 through
            // 39; a draw of 27 gives "清除缓存27M".
            val num = ThreadLocalRandom.current().nextInt(10, 40)
            showLoadDialog("清除缓存")
            // Posting on the button's view waits 4,000 ms, then dismisses the loading dialog
            // started above and shows the toast; this block does nothing else.
            tvCancel.postDelayed({
                dismissLoadDialog()
                showToast("清除缓存${num}M")
            }, 4_000)

        }
        tvHelpCenter.setOnClickListener {
            startActivity(Intent(this, HelpCenterActivity::class.java))
        }
        tvAgreement.setOnClickListener {
            val dialog = AgreementDialog()
            val bundle = Bundle()
            // The same string serves both as the dialog's title argument and as the fragment tag
            // passed to showNow.
            bundle.putString("title", getString(R.string.app_name) + "用户服务协议")
            dialog.arguments = bundle
            dialog.showNow(supportFragmentManager, getString(R.string.app_name) + "用户服务协议")
        }
        tvPrivacy.setOnClickListener {
            val dialog = AgreementDialog()
            val bundle = Bundle()
            bundle.putString("title", getString(R.string.app_name) + "隐私政策")
            dialog.arguments = bundle
            dialog.showNow(supportFragmentManager, getString(R.string.app_name) + "隐私政策")
        }
        tvInvoice.setOnClickListener {
            startActivity(Intent(this, ApplyInvoiceActivity::class.java))
        }
        btnLogout.setOnClickListener {
            // Clearing preferences empties the token that onStop checks. Once the login screen is
            // in front, this activity stops and that check fires.
            SpUtil.clear()
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, not only after logout, so leaving for another screen while a token
        // is stored does nothing here.
        if (TextUtils.isEmpty(SpUtilExt.getToken())) {
            ActivityManager.logout()
        }
    }
}
