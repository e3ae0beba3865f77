/*
 * Every view type uses a DailyTaskHolder; the unchecked cast accepts any row type, so an item of
 * the wrong type fails only when it is bound.
 */
package com.brimetia.qidu.adapter

import app.ui.item.DailyTaskHolder
import com.brimetia.qidu.view.list.BaseListViewAdapter
import com.brimetia.qidu.view.list.VHDelegateImpl

class DailyTaskItemAdapter : BaseListViewAdapter<BaseListViewAdapter.ViewRenderType>() {
    @Suppress("UNCHECKED_CAST")
    override fun createVHDelegate(viewType: Int): VHDelegateImpl<BaseListViewAdapter.ViewRenderType> {
        return DailyTaskHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
    }
}
