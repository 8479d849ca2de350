/*
 * Edits the user's self-introduction, with the field prefilled from the "desc" intent extra.
 * Saving sends the new text to updateUserDesc. On success, the returned UserInfoBean is broadcast
 * as a sticky EventBus event before the screen closes, so screens that register later still
 * receive the updated profile.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.UserInfoBean
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class DescActivity : BaseAutoActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "自我介绍"

        findViewById<EditText>(R.id.etDesc).setText(intent.getStringExtra("desc"))
        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Nothing is sent when the field is empty or unchanged from the extra. In both
                // cases the tap is silently ignored and the screen stays open.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etDesc).text.toString())){
                    if (findViewById<EditText>(R.id.etDesc).text.toString() != intent.getStringExtra("desc")){
                        RequestTools
                            .getService()
                            .updateUserDesc(findViewById<EditText>(R.id.etDesc).text.toString())
                            .subscribe(Consumer<Bean<UserInfoBean>> {
                                if(it.code == 0){
                                    showToast("保存成功")
                                    // postSticky keeps the last UserInfoBean in EventBus. Because
                                    // finish comes after it, the event is posted before this
                                    // screen goes away.
                                    EventBus.getDefault().postSticky(it.data)
                                    finish()
                                }else{
                                    showToast(it.message)
                                }
                            },Consumer<Throwable> {
                                showToast(it.message)
                            })
                    }
                }
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_desc
    }
}
