/*
 * Collects invoice details from a form and sends them as one invoice request when the apply button
 * is tapped. The order number can be prefilled from the launching intent. applyInvoice turns the
 * radio buttons into code strings and stops with a toast if the order number or title is empty.
 * Otherwise it passes all nine values to the service. A response code of 0 closes the screen; any
 * other code or an error shows the returned message.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import com.example.laidianapp.R
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity

class ApplyInvoiceActivity:BaseAutoActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_apply_invoice
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text="申请发票"
        val orderNum = intent.getStringExtra("orderNum")
        // The field is filled only when the extra is non-empty. A missing extra gives null, which
        // TextUtils.isEmpty treats as empty, so the field keeps its layout content.
        if (!TextUtils.isEmpty(orderNum)){
            findViewById<EditText>(R.id.etOrderNum).setText(orderNum)
        }
        findViewById<MaterialButton>(R.id.btnApply).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                applyInvoice()
            }
        })
    }

    fun applyInvoice() {
        val invoiceType:String
        var rbOrdinary=findViewById<RadioButton>(R.id.rbOrdinary)
        // The invoice type is "1" when the ordinary button is checked and "2" otherwise, including
        // when neither button is checked.
        if (rbOrdinary.isChecked) {
           invoiceType="1"
        }else{
           invoiceType="2"
        }
        val orderNum = findViewById<EditText>(R.id.etOrderNum).text.toString()
        if (TextUtils.isEmpty(orderNum)){
            showToast("请填写订单编号")
            return
        }

        val titleType:String
        val rbPrivate = findViewById<RadioButton>(R.id.rbPrivate)
        // The mapping runs the other way here: the private button gives "2" and anything else
        // gives "1".
        if (rbPrivate.isChecked){
           titleType="2"
        }else{
            titleType="1"
        }

        val rise = findViewById<EditText>(R.id.etRise).text.toString()
        if (TextUtils.isEmpty(rise)){
            showToast("请填写发票抬头")
            return
        }
        // These five fields are not checked, so empty strings are sent as they are.
        val taxNum = findViewById<EditText>(R.id.etTaxNum).text.toString()
        val bankOfDeposit = findViewById<EditText>(R.id.etBankOfDeposit).text.toString()
        val bankAccount = findViewById<EditText>(R.id.etBankAccount).text.toString()
        val address = findViewById<EditText>(R.id.etAddress).text.toString()
        val phone = findViewById<EditText>(R.id.etPhone).text.toString()

        RequestTools.getService()
            .invoice(invoiceType,orderNum,titleType,rise,taxNum,bankOfDeposit,bankAccount,address,phone)
            .subscribe({
                if (it.code==0){
                    showToast("申请成功")
                    finish()
                }else{
                    showToast(it.message)
                }
            },{
                showToast(it.message)
            })
    }
}
