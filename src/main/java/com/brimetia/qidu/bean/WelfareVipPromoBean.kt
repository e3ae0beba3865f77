/*
 * Holds optional promotional text for a VIP promo row in the list adapter.
 */
package com.brimetia.qidu.bean

import com.brimetia.qidu.view.list.BaseListViewAdapter

class WelfareVipPromoBean : BaseListViewAdapter.ViewRenderType() {
    var promoText: String? = null
}
