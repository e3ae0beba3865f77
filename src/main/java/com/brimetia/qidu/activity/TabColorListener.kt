/*
 * Gives a pager tab title two looks: white text on the pill background when selected, and
 * color_9fff text with no background when not. Only the selection callbacks act.
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.comodel.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import live.vsgja.cdcclm.R

class TabColorListener(
    private val textView: TextView?,
    private val context: Context
) : CommonPagerTitleView.OnPagerTitleChangeListener {
    /**
     * With no blending during scroll, the colors switch all at once when onSelected or onDeselected
     * runs.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, forward: Boolean) {
        // no-op
    }

    override fun onSelected(index: Int, totalCount: Int) {
        textView?.setTextColor(Color.WHITE)
        textView?.setBackgroundResource(R.drawable.bg_tab_pill_selected)
    }

    /**
     * Clearing the background removes the pill. With a null textView both calls do nothing.
     */
    override fun onDeselected(index: Int, totalCount: Int) {
        textView?.setTextColor(context.resources.getColor(R.color.color_9fff))
        textView?.background = null
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        // no-op
    }
}
