/*
 * Pager tab title that keeps the base class's color transition and adds a size change. When
 * selected, it animates to 1.2 times its size over 200 ms and sets the selected text color. When
 * deselected, it animates back to normal size and sets the normal text color.
 */
package com.example.laidianapp.ext.view

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ScaleTransitionPagerTitleView constructor(context: Context) : ColorTransitionPagerTitleView(context) {

    var minScale = 0.75f

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        // Scaling through animate() changes only how the view is drawn, not its measured size, so
        // neighbouring tabs do not shift while it grows.
        animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start()
        setTextColor(selectedColor)

    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
        setTextColor(normalColor)
    }
}
