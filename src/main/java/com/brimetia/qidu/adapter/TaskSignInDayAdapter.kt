/*
 * One DayHolder serves every view type, and the unchecked cast means rows must be
 * TaskSignInDayInfo or binding fails.
 */
package com.brimetia.qidu.adapter

import android.view.View
import android.widget.TextView
import com.brimetia.qidu.bean.TaskSignInDayInfo
import com.brimetia.qidu.view.list.BaseListViewAdapter
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R

/**
 * The days of the sign-in row; a signed day is shown selected.
 */
class TaskSignInDayAdapter : BaseListViewAdapter<BaseListViewAdapter.ViewRenderType>() {
    @Suppress("UNCHECKED_CAST")
    override fun createVHDelegate(viewType: Int): VHDelegateImpl<BaseListViewAdapter.ViewRenderType> {
        return DayHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
    }

    class DayHolder : VHDelegateImpl<TaskSignInDayInfo>() {
        /**
         * Both views are found once in initView and reused on every bind.
         */
        private var titleView: TextView? = null
        private var rewardView: TextView? = null

        override fun getItemLayoutId(): Int = R.layout.item_sign_in_day

        override fun initView(itemView: View) {
            titleView = itemView.findViewById(R.id.tv_day_title)
            rewardView = itemView.findViewById(R.id.tv_day_reward)
        }

        override fun onBindVH(item: TaskSignInDayInfo, position: Int) {
            super.onBindVH(item, position)
            titleView?.text = item.title
            // An is_sign of 1 shows the fixed signed label in place of the reward; any other
            // value, including 0, shows the reward text.
            rewardView?.text = if (item.is_sign == 1) "已签" else item.reward
            // State-list drawables and colors in the item can react to this selected state.
            itemView.isSelected = item.is_sign == 1
        }
    }
}
