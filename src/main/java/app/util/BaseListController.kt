/*
 * Adapts ListHelper to a simpler abstract API. An anonymous ListHelper built on the activity's
 * root content view forwards the URL, parsing, delegates and params to the subclass. refresh and
 * release pass straight through.
 */
package app.util

import android.app.Activity
import android.content.Context
import com.brimetia.qidu.view.list.VHDelegateImpl
import com.lzy.okgo.model.HttpParams

/**
 * A list screen's loader under the names list screens use; the loading is ListHelper's, on the
 * activity's content view.
 */
abstract class BaseListController<T>(context: Context, activity: Activity) {
    /**
     * Built while the object is being constructed, so the activity must already have its window
     * and content view in place.
     */
    private val helper = object : ListHelper<T>(context, activity.findViewById(android.R.id.content)) {
        // Subclasses return only the path, and the base url is prefixed here, so /api/list becomes
        // the base followed by /api/list.
        override fun getApiUrl(): String = ApiHelper.getRealApiStr(getUrl())

        override fun parseResponse(serverResult: String): List<T> = this@BaseListController.parseResponse(serverResult)

        override fun createDelegate(viewType: Int): VHDelegateImpl<T> = createVHDelegate(viewType)

        override fun prepareParams(params: HttpParams) = this@BaseListController.prepareParams(params)
    }

    abstract fun createVHDelegate(viewType: Int): VHDelegateImpl<T>

    open fun prepareParams(params: HttpParams) {}

    /**
     * Declared nullable, though the helper itself always passes a non-null String.
     */
    abstract fun parseResponse(response: String?): List<T>

    abstract fun getUrl(): String

    fun refresh() = helper.refresh()

    fun release() = helper.release()
}
