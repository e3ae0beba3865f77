/*
 * Three fields carry the paging state: page is the last page loaded, hasMore stops paging after an
 * empty page, and loading blocks scroll loads while a request is out. Every request is tagged with
 * getRequestName, and release cancels by that tag.
 */
package app.util

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiService
import app.net.ResultCallback
import com.brimetia.qidu.view.list.BaseListViewAdapter
import com.brimetia.qidu.view.list.VHDelegateImpl
import com.lzy.okgo.model.HttpParams
import live.vsgja.cdcclm.R

/**
 * Loads a list from the server into the RecyclerView (R.id.recyclerView) inside view: refresh loads
 * page 1 in place of the rows, and with paging on, scrolling to the end loads the next page.
 */
abstract class ListHelper<T>(val context: Context?, view: View) {
    /**
     * This view may be null; without it nothing is shown or loaded on scroll, but refresh still
     * sends its request and fills the adapter.
     */
    val recyclerView: RecyclerView? = view.findViewById(R.id.recyclerView)
    private val listAdapter = object : BaseListViewAdapter<T>() {
        override fun createVHDelegate(viewType: Int): VHDelegateImpl<T> = createDelegate(viewType)
    }
    /**
     * Renamed for Java so that this getter doesn't clash with getAdapter below, which has the same
     * JVM signature.
     */
    @get:JvmName("listAdapter")
    val adapter: BaseListViewAdapter<T> get() = listAdapter
    private var page = 1
    private var hasMore = true
    private var loading = false

    init {
        recyclerView?.layoutManager = createLayoutManager()
        recyclerView?.adapter = listAdapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Loads only on a downward scroll that reaches the bottom, so with page 2 loaded
                // the next load asks for page 3.
                if (dy > 0 && !rv.canScrollVertically(1) && isPagingEnabled() && hasMore && !loading) {
                    load(page + 1)
                }
            }
        })
    }

    /**
     * The class-name default gives each subclass its own tag.
     */
    open fun getRequestName(): String = javaClass.name

    abstract fun getApiUrl(): String

    open fun isPagingEnabled(): Boolean = false

    open fun isRefreshEnabled(): Boolean = false

    abstract fun parseResponse(serverResult: String): List<T>

    abstract fun createDelegate(viewType: Int): VHDelegateImpl<T>

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    open fun prepareParams(params: HttpParams) {}

    open fun saveListState() {}

    open fun restoreListState() {}

    fun getAdapter(): BaseListViewAdapter<T> = listAdapter

    fun refresh() {
        hasMore = true
        load(1)
    }

    private fun load(target: Int) {
        loading = true
        val params = HttpParams()
        // The page goes in first, so prepareParams can add its own parameters after it.
        params.put("page", target.toString())
        prepareParams(params)
        ApiService.getList(getApiUrl(), params, getRequestName(), object : ResultCallback() {
            override fun onResult(data: String, msg: String, isOk: Boolean, isNetError: Boolean) {
                // Also cleared on failure, and page stays the same, so the next scroll retries the
                // same page.
                loading = false
                if (!isOk) return
                page = target
                // Page 1 replaces all the rows between the save and restore hooks, and only later
                // pages are checked for emptiness.
                if (target == 1) {
                    saveListState()
                    listAdapter.refreshAddItems(parseResponse(data))
                    restoreListState()
                } else if (data.isEmpty()) {
                    // An empty page ends the list.
                    hasMore = false
                } else {
                    listAdapter.addItems(parseResponse(data))
                }
            }
        })
    }

    fun release() {
        ApiService.cancelByTag(getRequestName())
    }
}
