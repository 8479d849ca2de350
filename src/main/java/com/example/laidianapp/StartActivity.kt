/*
 * Routes the launch to the login screen when no token is stored, and otherwise to the main screen,
 * then finishes itself so that Back from either screen does not return here.
 */
package com.example.laidianapp

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.example.laidianapp.activity.LoginActivity
import com.example.laidianapp.ext.util.SpUtilExt
import com.zm.basejava.BaseAutoActivity

class StartActivity : BaseAutoActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        // A null token and an empty token both count as logged out.
        if (TextUtils.isEmpty(SpUtilExt.getToken())) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }
}
