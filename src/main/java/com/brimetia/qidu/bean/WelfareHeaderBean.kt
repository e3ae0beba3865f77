/*
 * Carries the user identity, VIP flag and watch counts for a header row drawn by the shared list
 * adapter.
 */
package com.brimetia.qidu.bean

import com.brimetia.qidu.view.list.BaseListViewAdapter

class WelfareHeaderBean : BaseListViewAdapter.ViewRenderType() {
    var nickname: String? = null
    var avatarUrl: String? = null
    var isVip: Boolean = false
    var watchCount: Int = 0
    var totalWatchCount: Int = 0
}
