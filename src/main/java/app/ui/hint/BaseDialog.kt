/*
 * A template for themed dialogs. onCreate inflates the subclass's layout, sizes the window, then
 * hands the window to the subclass to wire its views.
 */
package app.ui.hint

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * Dialog with its own layout and width; the subclass binds its buttons once the window exists.
 */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    protected abstract fun getLayoutId(): Int

    protected open fun getPopupWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    protected abstract fun bindButtons(window: Window?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Height always wraps the content. Only the width is up to the subclass, and it also wraps
        // content unless overridden.
        window?.setLayout(getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Called after setContentView, so the window's findViewById can reach the layout's views.
        bindButtons(window)
    }
}
