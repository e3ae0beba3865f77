/*
 * Fetches the app center reply through a ListHelper, turns its "banner" and "apps" arrays into
 * typed rows, and shows them on a five-column grid. parseResponse passes the raw reply to
 * parseData, which tags each row with a viewRenderType. createDelegate picks a holder from that
 * type, and the span lookup reads the same type to give grid cells one column and every other row
 * the full width. The helper is built in initView, refreshed in loadData and released in
 * onDestroy, so loadData does nothing until initView has run.
 */
package com.brimetia.qidu.fragment.welfare

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.item.AppCenterHolder
import app.ui.item.AppCenterItemHolder
import app.ui.item.AppCenterTitleHolder
import app.ui.item.BannerHolder
import app.util.ApiHelper
import app.util.ListHelper
import app.util.ListUtil
import com.alibaba.fastjson.JSON
import com.brimetia.qidu.bean.AdBannerBean
import com.brimetia.qidu.bean.AppCenterItemBean
import com.brimetia.qidu.bean.AppCenterTitleBean
import com.brimetia.qidu.bean.BannerDataBean
import com.brimetia.qidu.fragment.AbsLazyFragment
import com.brimetia.qidu.view.list.BaseListViewAdapter
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R

/**
 * Lazy-loaded list with an optional banner row, then app grid cells, a title row and app rows,
 * laid out on a five-column grid.
 */
class AppCenterFragment : AbsLazyFragment() {

    /**
     * Stays null until initView assigns it; loadData and onDestroy use safe calls, so both do
     * nothing before that.
     */
    var listHelper: ListHelper<BaseListViewAdapter.ViewRenderType?>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_app_center
    }

    override fun initView(view: View) {
        listHelper = object : ListHelper<BaseListViewAdapter.ViewRenderType?>(
            context, view
        ) {
            override fun getRequestName(): String {
                return "getAppCenterInfo"
            }

            override fun getApiUrl(): String {
                return ApiHelper.getRealApiStr("/api/system/appcenter")
            }

            override fun isPagingEnabled(): Boolean {
                return true
            }

            override fun isRefreshEnabled(): Boolean {
                return false
            }

            // Any exception from parseData is printed and swallowed, but rows appended before the
            // failure are still returned, so a reply that breaks while parsing "apps" still yields
            // its banner row.
            override fun parseResponse(
                serverResult: String
            ): MutableList<BaseListViewAdapter.ViewRenderType?> {
                val data: MutableList<BaseListViewAdapter.ViewRenderType?> = ArrayList()
                try {
                    parseData(serverResult, data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return data
            }

            @Suppress("UNCHECKED_CAST")
            override fun createDelegate(viewType: Int): VHDelegateImpl<BaseListViewAdapter.ViewRenderType?> {
                val holder: VHDelegateImpl<BaseListViewAdapter.ViewRenderType?>
                // These cases must match the viewRenderType values set in parseData (1 banner, 2
                // title, 3 item, 4 grid cell). Unknown types fall back to the item holder.
                when (viewType) {
                    1 -> holder = BannerHolder(activity, true) as VHDelegateImpl<BaseListViewAdapter.ViewRenderType?>
                    2 -> holder = AppCenterTitleHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType?>
                    4 -> holder = AppCenterHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType?>
                    3 -> holder = AppCenterItemHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType?>
                    else -> holder = AppCenterItemHolder() as VHDelegateImpl<BaseListViewAdapter.ViewRenderType?>
                }
                return holder
            }

            override fun createLayoutManager(): RecyclerView.LayoutManager {
                val lm =
                    GridLayoutManager(context, 5)
                lm.spanSizeLookup = (object : GridLayoutManager.SpanSizeLookup() {
                    // Five spans per row: a type-4 cell takes one span, so five cells share a row,
                    // while banner, title and app rows take all five and stand alone.
                    override fun getSpanSize(position: Int): Int {
                        // The type is read from the adapter each time, so the lookup follows
                        // whatever rows the adapter holds at that moment.
                        val adapter = getAdapter()
                        return if (adapter.getItemViewType(position) == 4) {
                            1
                        } else {
                            5
                        }
                    }
                })
                return lm
            }
        }
    }

    override fun loadData() {
        listHelper?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        listHelper?.release()
    }

    /**
     * Appends rows in a fixed order: banner first, then grid cells, the title and apps. A null or
     * empty string adds nothing.
     */
    fun parseData(
        jsonString: String?,
        outData: MutableList<BaseListViewAdapter.ViewRenderType?>
    ) {
        // A null or empty reply leaves outData untouched; malformed text makes JSON.parseObject
        // throw, which parseResponse catches.
        if (!TextUtils.isEmpty(jsonString)) {
            val json = JSON.parseObject(
                jsonString
            )
            val bannerKey = "banner"
            // A banner row is added only if the key exists, its string is non-empty and it parses
            // to a non-empty list; all ads go into one BannerDataBean, so there is at most one
            // banner row.
            if (json.containsKey(bannerKey)) {
                val bannerJson =
                    json.getString(bannerKey)
                if (!TextUtils.isEmpty(bannerJson)) {
                    val adList =
                        JSON.parseArray(bannerJson, AdBannerBean::class.java)
                    if (ListUtil.isNotEmpty(adList)) {
                        val bean = BannerDataBean()
                        bean.viewRenderType = 1
                        bean.adBannerBeans = adList
                        outData.add(bean)
                    }
                }
            }
            val appsKey = "apps"
            if (json.containsKey(appsKey)) {
                val appsJson =
                    json.getString(appsKey)
                if (!TextUtils.isEmpty(appsJson)) {
                    val appList =
                        JSON.parseArray(
                            appsJson,
                            AppCenterItemBean::class.java
                        )
                    if (ListUtil.isNotEmpty(appList)) {
                        // hitCount is capped at 10: the first hitCount apps are grid cells (type
                        // 4), five to a row. Only when more apps remain do the title and app rows
                        // follow.
                        var hitCount = 10
                        // Example: with 13 apps, hitCount stays 10, so ten type-4 cells fill two
                        // grid rows, then one title row and three type-3 rows follow; with 7 apps,
                        // hitCount becomes 7 and no title is added.
                        if (appList.size <= hitCount) {
                            hitCount = appList.size
                        }
                        for (i in 0 until hitCount) {
                            val item = appList[i]
                            // The beans from appList are retagged and added as they are, so the
                            // type set here is the one createDelegate and the span lookup later
                            // read.
                            item.viewRenderType = 4
                            outData.add(item)
                        }
                        if (appList.size > hitCount) {
                            run {
                                val bean = AppCenterTitleBean()
                                bean.name = "热门应用"
                                bean.viewRenderType = 2
                                outData.add(bean)
                                for (i in hitCount until appList.size) {
                                    val item = appList[i]
                                    item.viewRenderType = 3
                                    outData.add(item)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments; all setup happens in initView.
         */
        fun newInstance(): AppCenterFragment {
            val fragment = AppCenterFragment()
            return fragment
        }
    }
}
