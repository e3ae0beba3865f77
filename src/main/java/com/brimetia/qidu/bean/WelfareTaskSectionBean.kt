/*
 * Carries the points, daily task items and invite count for a task-section row in the list
 * adapter.
 */
package com.brimetia.qidu.bean

import com.brimetia.qidu.view.list.BaseListViewAdapter

class WelfareTaskSectionBean : BaseListViewAdapter.ViewRenderType() {
    var myPoints: Long = 0
    var taskItems: List<com.brimetia.qidu.bean.DailyTaskItemBean>? = null
    var inviteCount: Int = 0
}
