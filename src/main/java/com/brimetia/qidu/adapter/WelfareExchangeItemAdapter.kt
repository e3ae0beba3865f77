/*
 * Supplies a WelfareExchangeHolder for every view type, cast to the generic delegate type that
 * BaseListViewAdapter uses.
 */
package com.brimetia.qidu.adapter

import app.ui.item.WelfareExchangeHolder
import com.brimetia.qidu.view.list.BaseListViewAdapter
import com.brimetia.qidu.view.list.VHDelegateImpl

class WelfareExchangeItemAdapter : BaseListViewAdapter<BaseListViewAdapter.ViewRenderType>() {

    /**
     * The viewType is ignored, and the cast is unchecked because generic type arguments are erased
     * at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createVHDelegate(viewType: Int): VHDelegateImpl<BaseListViewAdapter.ViewRenderType> {
        return WelfareExchangeHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
    }
}
