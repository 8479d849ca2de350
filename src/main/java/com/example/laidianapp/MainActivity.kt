/*
 * Main screen with three bottom tabs. Each tab click calls selectTab, which marks exactly one tab
 * selected and shows its fragment in frameLayout through showFragment. initData asks for fine
 * location and starts LocationUtils only if the permission is granted.
 */
package com.example.laidianapp

import android.Manifest
import android.os.Bundle
import com.example.laidianapp.fragment.HomeFragment
import com.example.laidianapp.fragment.MeFragment
import com.example.laidianapp.fragment.ShopFragment
import com.permissionx.guolindev.PermissionX
import com.zm.basejava.BaseAutoActivity
import com.zm.basejava.utils.LocationUtils
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页：底部三个标签切换首页、商城、我的
 */
class MainActivity : BaseAutoActivity() {
    // Lazy, so each fragment is created on its first selection and the same instance is reused
    // afterwards.
    private val homeFragment by lazy { HomeFragment() }
    private val shopFragment by lazy { ShopFragment() }
    private val meFragment by lazy { MeFragment() }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvHome.setOnClickListener { selectTab(0) }
        tvShop.setOnClickListener { selectTab(1) }
        tvMe.setOnClickListener { selectTab(2) }
        // The screen opens on the home tab.
        selectTab(0)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 地址、视频投放页等待定位结果（粘性 LocationBean）
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // Passes the application context rather than the activity.
                    LocationUtils.getInstance().getLocations(applicationContext)
                }
            }
    }

    private fun selectTab(index: Int) {
        tvHome.isSelected = index == 0
        tvShop.isSelected = index == 1
        tvMe.isSelected = index == 2
        // Any index other than 0 or 1 shows meFragment, so 2 and any unexpected value land on the
        // same tab.
        when (index) {
            0 -> showFragment(homeFragment, R.id.frameLayout)
            1 -> showFragment(shopFragment, R.id.frameLayout)
            else -> showFragment(meFragment, R.id.frameLayout)
        }
    }
}
