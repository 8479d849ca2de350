/*
 * Shows an edit screen for the user's name, prefilled from the "name" intent extra, and on save
 * sends the edited text through the update-name service call. A response with code 0 posts its
 * data as a sticky EventBus event and closes the screen; any other code, or a failed call, shows
 * the message as a toast.
 */
package com.example.laidianapp.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.example.laidianapp.R
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAutoActivity
import org.greenrobot.eventbus.EventBus

class NameActivity : BaseAutoActivity() {
    override fun getLayoutId() = R.layout.activity_name

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "修改名字"
        findViewById<EditText>(R.id.etName).setText(intent.getStringExtra("name"))

        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            // Only send a request when the name is non-empty and has changed
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text.toString()) && findViewById<EditText>(R.id.etName).text.toString() != intent.getStringExtra("name")) {
                // The field is read again when the button is clicked, so the request carries
                // whatever the user typed last.
                RequestTools.getService().updateUserName(findViewById<EditText>(R.id.etName).text.toString())
                    .subscribe({
                        // On a non-zero code the screen stays open, so the user can edit and save
                        // again.
                        if (it.code == 0) {
                            showToast("保存成功")
                            // A sticky post keeps the event, so a subscriber that registers after
                            // this screen finishes still receives the new data.
                            EventBus.getDefault().postSticky(it.data)
                            finish()
                        }else
                            showToast(it.message)
                    },{
                        showToast(it.message)
                    })
            }
        }
    }
}
