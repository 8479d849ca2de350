/*
 * Supplies pager title views for a MagicIndicator common navigator. Each call creates a new
 * ColorTransitionPagerTitleView from the given context.
 */
package com.example.laidianapp.adapter

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class IndicatorAdapter : CommonNavigatorAdapter() {
    override fun getIndicator(context: Context?): IPagerIndicator {
        TODO("Not yet implemented")
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
        // The index is ignored and no title text is set, so every title view comes out the same.
        return ColorTransitionPagerTitleView(context)
    }

    override fun getCount(): Int {
        TODO("Not yet implemented")
    }
}
