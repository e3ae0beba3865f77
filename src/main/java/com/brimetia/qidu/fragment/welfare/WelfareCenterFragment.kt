/*
 * Builds the welfare list from the sign task reply and keeps it current as events and resumes
 * arrive. parseTaskData turns the reply into a header row, a VIP promo for non-VIP users, a
 * sign-in row and a task section. It then starts a separate exchange request, whose result
 * setExchangeItems merges into the adapter as a type-103 row. After an ExchangePointsChangedEvent,
 * updateMyPoints changes the points in place without reloading the list. needsRefresh and
 * listState link onResume and the sign-in event to the save and restore hooks, so reloads started
 * by them can put the scroll position back. The fragment registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.brimetia.qidu.fragment.welfare

import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import app.net.ApiService
import app.net.ResultCallback
import app.ui.item.DailyTaskListHolder
import app.ui.item.SignInDayDelegate
import app.ui.item.WelfareHeaderHolder
import app.ui.item.WelfarePointExchangeHolder
import app.ui.item.WelfareTaskSectionDelegate
import app.ui.item.WelfareVipPromoDelegate
import app.util.ApiHelper
import app.util.ListHelper
import app.util.ListUtil
import com.brimetia.qidu.bean.AppUser
import com.alibaba.fastjson.JSON
import com.brimetia.qidu.bean.DailyTaskItemBean
import com.brimetia.qidu.bean.PointExchangeBean
import com.brimetia.qidu.bean.PointExchangeItemBean
import com.brimetia.qidu.bean.TaskTopBean
import com.brimetia.qidu.bean.WelfareHeaderBean
import com.brimetia.qidu.bean.WelfareTaskSectionBean
import com.brimetia.qidu.bean.WelfareVipPromoBean
import com.brimetia.qidu.event.ExchangePointsChangedEvent
import com.brimetia.qidu.event.SignInTaskDataChangeEvent
import com.brimetia.qidu.fragment.AbsLazyFragment
import com.brimetia.qidu.view.list.BaseListViewAdapter
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Welfare list: a header and a VIP promo for non-VIP users, a sign-in days row, a task section,
 * and a point exchange row. The exchange row and the points value are loaded by separate requests
 * and merged into the adapter afterwards.
 */
class WelfareCenterFragment : AbsLazyFragment() {

    /**
     * Null until initView; every later use goes through a safe call, so adapter updates that
     * arrive before then are dropped.
     */
    var listHelper: ListHelper<BaseListViewAdapter.ViewRenderType>? = null
    /**
     * Set by onResume and by the sign-in event just before they refresh; restoreListState clears
     * it, so only those reloads save and restore scroll state.
     */
    var needsRefresh = false // 是否需要刷新列表
    /**
     * Holds at most one saved layout state: saveListState fills it only while it is null, and
     * restoreListState always resets it.
     */
    var listState: Parcelable? = null // 列表状态缓存

    override fun getLayoutId(): Int {
        return R.layout.fragment_welfare_center
    }

    override fun initView(view: View) {
        EventBus.getDefault().register(this)
        listHelper = object : ListHelper<BaseListViewAdapter.ViewRenderType>(context, view) {

            override fun getRequestName(): String {
                return "listTask"
            }

            override fun getApiUrl(): String {
                return ApiHelper.getRealApiStr("/api/sign/list_task")
            }

            override fun isPagingEnabled(): Boolean {
                return true
            }

            override fun isRefreshEnabled(): Boolean {
                return false
            }

            // Parse failures are printed and swallowed; rows appended before the failure are still
            // returned.
            override fun parseResponse(serverResult: String): List<BaseListViewAdapter.ViewRenderType> {
                val data: MutableList<BaseListViewAdapter.ViewRenderType> = ArrayList()
                try {
                    parseTaskData(serverResult, data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return data
            }

            @Suppress("UNCHECKED_CAST")
            override fun createDelegate(viewType: Int): VHDelegateImpl<BaseListViewAdapter.ViewRenderType> {
                // Each case matches a viewRenderType set in refreshHeader, parseTaskData or
                // setExchangeItems; any other type falls through to DailyTaskListHolder.
                return when (viewType) {
                    100 -> WelfareHeaderHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
                    101 -> WelfareVipPromoDelegate() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
                    102 -> SignInDayDelegate() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
                    103 -> WelfarePointExchangeHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
                    104 -> WelfareTaskSectionDelegate() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
                    else -> DailyTaskListHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType>
                }
            }

            override fun saveListState() {
                // Captures the state only for a reload marked by needsRefresh, and only once, so a
                // second save before the restore cannot overwrite the first position.
                if (needsRefresh && listState == null) {
                    listState = recyclerView?.layoutManager?.onSaveInstanceState()
                }
            }

            override fun restoreListState() {
                if (needsRefresh && listState != null) {
                    // Copied to a local first because listState is cleared below, before the
                    // posted restore runs.
                    val targetState = listState
                    val view = recyclerView
                    // Posted to the view's message queue, so the restore runs after the current
                    // call returns rather than inside it.
                    view?.post {
                        view.layoutManager?.onRestoreInstanceState(targetState)
                    }
                }
                // Cleared whether or not a restore was posted, so the next marked reload starts
                // with no saved state.
                listState = null
                needsRefresh = false
            }

        }
    }

    override fun loadData() {
        // Pushes the header rows to the adapter before the refresh; parsing the reply then builds
        // the header again from the same user data.
        refreshHeader()
        listHelper?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        listHelper?.release()
    }

    override fun onResume() {
        super.onResume()
        // Only a visible fragment whose view exists reloads on resume; needsRefresh is set first
        // so the save and restore hooks keep the scroll position.
        if (isVisibleToUser && isViewCreated) {
            needsRefresh = true
            listHelper?.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignInTaskDataChangeEvent(data: SignInTaskDataChangeEvent) {
        needsRefresh = true
        listHelper?.refresh()
    }

    private fun refreshHeader() {
        val datas: MutableList<BaseListViewAdapter.ViewRenderType> = mutableListOf()
        val header = WelfareHeaderBean()
        header.viewRenderType = 100
        // With no logged-in user these fall back to empty strings and false, so the VIP promo row
        // is added.
        header.avatarUrl = AppUser.getInstance().user?.avatar_url ?: ""
        header.nickname = AppUser.getInstance().user?.nickname ?: ""
        header.isVip = AppUser.getInstance().user?.isIs_vip ?: false
        datas.add(header)

        // 判断是否是vip 添加vip引导item
        if (!header.isVip) {
            val vipPromo = WelfareVipPromoBean()
            vipPromo.viewRenderType = 101
            vipPromo.promoText = "开通VIP即可无限观影"
            datas.add(vipPromo)
        }

        // If the helper has no adapter yet, the rows are discarded.
        listHelper?.adapter?.let {
            it.refreshAddItems(datas)
        }
    }

    private fun parseTaskData(jsonString: String?, outData: MutableList<BaseListViewAdapter.ViewRenderType>) {
        // An empty reply still produces the header and VIP promo rows, with watch counts left at
        // their defaults, and then returns before any other row and before the exchange request.
        val obj = if (!TextUtils.isEmpty(jsonString)) {
            JSON.parseObject(jsonString)
        } else {
            null
        }

        // header item
        val header = WelfareHeaderBean()
        header.viewRenderType = 100
        header.avatarUrl = AppUser.getInstance().user?.avatar_url ?: ""
        header.nickname = AppUser.getInstance().user?.nickname ?: ""
        header.isVip = AppUser.getInstance().user?.isIs_vip ?: false
        if (obj != null) {
            // fastjson's getIntValue yields 0 for an absent key, so a reply without these counts
            // shows zero instead of failing.
            header.watchCount = obj.getIntValue("free_view_cnt")
            header.totalWatchCount = obj.getIntValue("total_free_view_cnt")
        }
        outData.add(header)

        // 判断是否是vip 添加vip引导item
        if (!header.isVip) {
            val vipPromo = WelfareVipPromoBean()
            vipPromo.viewRenderType = 101
            vipPromo.promoText = "开通VIP即可无限观影"
            outData.add(vipPromo)
        }

        if (obj == null) {
            return
        }

        // 签到天数 row, only when the reply carries "sign"
        val signKey = "sign"
        if (obj.containsKey(signKey)) {
            val top = JSON.parseObject(obj.getString(signKey), TaskTopBean::class.java)
            if (top != null) {
                top.viewRenderType = 102
                outData.add(top)
            }
        }

        // 任务section (含邀请计数)
        val listKey = "list"
        if (obj.containsKey(listKey)) {
            val tasks = obj.getString(listKey)
            // The section row is added only for a non-empty task list; "invited_num" and "exp"
            // read as 0 when missing.
            val taskList = JSON.parseArray(tasks, DailyTaskItemBean::class.java)
            if (ListUtil.isNotEmpty(taskList)) {
                val section = WelfareTaskSectionBean()
                section.viewRenderType = 104
                section.inviteCount = obj.getIntValue("invited_num")
                section.myPoints = obj.getLongValue("exp")
                section.taskItems = taskList
                outData.add(section)
            }
        }

        // 兑换区（请求兑换商品列表）
        fetchExchangeItems()
    }

    /**
     * 获取我的积分
     */
    private fun fetchMyPoints() {
        ApiService.getMyPoints(object : ResultCallback() {
            override fun onResult(data: String, msg: String, isOk: Boolean, isNetError: Boolean) {
                if (TextUtils.isEmpty(data)) return
                try {
                    val resp = JSON.parseObject(data)
                    // A reply without "exp" reads as 0 and is still applied.
                    val points = resp.getLongValue("exp")
                    updateMyPoints(points)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 获取兑换商品列表并填充到列表数据中
     */
    private fun fetchExchangeItems() {
        ApiService.getExchangeItems(object : ResultCallback() {
            override fun onResult(data: String, msg: String, isOk: Boolean, isNetError: Boolean) {
                // An empty response, a missing or empty "list", or a parse error leaves the exchange
                // row as it is.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        val json = JSON.parseObject(data)
                        val listKey = "list"
                        if (json.containsKey(listKey)) {
                            val items = JSON.parseArray(json.getString(listKey), PointExchangeItemBean::class.java)
                            if (ListUtil.isNotEmpty(items)) {
                                setExchangeItems(items)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    /**
     * 将积分兑换的列表数据插入到列表
     */
    private fun setExchangeItems(items: List<PointExchangeItemBean>) {
        val adapter = listHelper?.adapter ?: return
        // Works on a copy of the adapter's items, so a new exchange row can be appended before the
        // whole list is handed back through refreshAddItems.
        val current = adapter.items.toMutableList()
        var target: PointExchangeBean? = null
        for (obj in current) {
            // Only the first type-103 row is used; if it is not a PointExchangeBean, the cast
            // gives null and a new row is appended at the end.
            if (obj.getViewRenderType() == 103) {
                target = obj as? PointExchangeBean
                break
            }
        }
        // 如果不存在则在合适位置新组织进来（这里尝试追加到列表末尾）
        if (target == null) {
            target = PointExchangeBean()
            target.viewRenderType = 103
            current.add(target)
        }
        // On an existing row this changes the bean the adapter already holds; the list is then
        // passed back to the adapter.
        target.itemBeanList = items
        adapter.refreshAddItems(current)
    }

    /**
     * 更新我的积分
     */
    private fun updateMyPoints(points: Long) {
        val adapter = listHelper?.adapter ?: return
        val current = adapter.items
        var pos = -1
        for (i in current.indices) {
            // Finds the first task section row; without one, the points value is dropped and
            // nothing is notified.
            if (current[i].viewRenderType == 104) {
                pos = i
                break
            }
        }
        if (pos >= 0) {
            val sec = current[pos] as? WelfareTaskSectionBean
            sec?.myPoints = points
            adapter.notifyItemChanged(pos)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExchangePointsChangedEvent(event: ExchangePointsChangedEvent) {
        // A points change starts only a points fetch, not a list reload.
        fetchMyPoints()
    }

    companion object {
        fun newInstance(): WelfareCenterFragment {
            val fragment = WelfareCenterFragment()
            return fragment
        }
    }
}
