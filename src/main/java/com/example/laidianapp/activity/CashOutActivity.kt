/*
 * Withdrawal form: it prefills payee name, account and phone from SpUtil, enables submit only
 * while all four inputs are filled, and shows the amount left after the withdrawal rate as the
 * user types. The rate comes from a config request started at the end of initData. The balance
 * arrives as a sticky UserInfoBean event into yue, which the tvAll link copies into the amount
 * field. A successful submission saves the three payee fields back to SpUtil so the next visit is
 * prefilled, then closes the screen.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.example.laidianapp.R
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.SpUtil
import kotlinx.android.synthetic.main.activity_cash_out.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat

class CashOutActivity : BaseAutoActivity(), TextWatcher {
    /**
     * SpUtil keys under which the last successful payee details are saved and read back.
     */
    val NAME = "name"
    val ACCOUNT = "account"
    val ACCOUNT_PHONE = "account_phone"

    /**
     * Balance text from the latest UserInfoBean; it stays empty until that event arrives, so
     * tapping tvAll before then clears the amount.
     */
    var yue = ""
    /**
     * Default rate, used until getWithdrawRate returns and replaced by the first configured value.
     */
    var tax = 0.2f
    override fun getLayoutId(): Int {
        return R.layout.activity_cash_out
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = "立即提现"
        val name = SpUtil.getString(NAME)
        val account = SpUtil.getString(ACCOUNT)
        val phone = SpUtil.getString(ACCOUNT_PHONE)
        // Prefill runs before the listeners are attached, so it does not call isWithdraw; the
        // button keeps its layout state until the first edit.
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name)
        }
        if (!TextUtils.isEmpty(account)) {
            etAccount.setText(account)
        }
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone)
        }
        etName.addTextChangedListener(this)
        etAccount.addTextChangedListener(this)
        etPhone.addTextChangedListener(this)
        etCashOut.addTextChangedListener(this)
        btnCommit.setOnClickListener {
            getWithdraw()
        }
        tvAll.setOnClickListener {
            etCashOut.setText(yue)
        }
        // Second watcher on etCashOut: the activity's own watcher handles the button, this one the
        // net amount. With the default rate, typing 100 shows 80, and 12.5 shows 10 because the
        // pattern drops trailing zeros.
        etCashOut.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    tvTax.text = "0"
                } else {
                    // amount left after the withdrawal rate is deducted; a lone "." or "-" counts as 0
                    val netAmount = (s.toString().toFloatOrNull() ?: 0f) * (1 - tax)
                    val decimal = DecimalFormat("0.##")
                    tvTax.text = decimal.format(netAmount)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        getWithdrawRate()
    }

    fun isWithdraw() {
        if (TextUtils.isEmpty(etAccount.text.toString()) ||
            TextUtils.isEmpty(etName.text.toString()) ||
            TextUtils.isEmpty(etPhone.text.toString()) ||
            TextUtils.isEmpty(etCashOut.text.toString())
        ) {
            // Whitespace-only text counts as filled here.
            btnCommit.setEnabled(false)
            btnCommit.setAlpha(0.6f)
        } else {
            btnCommit.setEnabled(true)
            btnCommit.setAlpha(1f)
        }
    }


    fun getWithdraw() {
        RequestTools.getService().getWithdraw(
            etCashOut.text.toString(), etName.text.toString(),
            etAccount.text.toString(), etPhone.text.toString()
        )
            .subscribe({
                // Code 0 is success, and only then are the payee fields stored for next time.
                if (it.getCode() == 0) {
                    SpUtil.save(NAME, etName.text.toString())
                    SpUtil.save(ACCOUNT, etAccount.text.toString())
                    SpUtil.save(ACCOUNT_PHONE, etPhone.text.toString())
                    showToast("提交成功")
                    finish()
                } else {
                    showToast(it.getMessage())
                }
            }, {
                showToast(it.message)
            })
    }


    fun getWithdrawRate() {
        RequestTools.getService().getConfig(
            "withdraw_rate"
        )
            .subscribe({
                if (it.getCode() == 0) {
                    // An empty data list keeps the current rate.
                    if (it.getData().size > 0) {
                        // The first entry is the fraction deducted, so "0.1" leaves 90% of the
                        // typed amount.
                        tax = it.getData()[0].toFloat()
                    }
                } else {
                    showToast(it.getMessage())
                }
            }, {
                showToast(it.message)
            })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Shared by all four fields, so any edit rechecks whether the form can be submitted.
        isWithdraw()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Sticky, so a UserInfoBean posted before this screen opened is still delivered on
     * registration, filling the balance label and yue on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun userData(user: UserInfoBean) {
        tvYue.text = "当前余额¥"+user.getAmount()+"，"
        yue= user.getAmount()
    }
}
