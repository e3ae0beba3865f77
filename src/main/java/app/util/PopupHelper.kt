package app.util

import android.app.Activity
import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import d.l.b.a_2

/**
 * 统一的 BottomPopup 展示工具。
 */
object PopupHelper {
    fun showBottomPopup(
        context: Context,
        dialog: BottomPopupView,
        moveUpOnKeyboard: Boolean = false
    ) {
        // moveUpOnKeyboard defaults to false, so callers opt in explicitly.
        val isActivity = context is Activity
        a_2.a_3(context)
            .c(true)
            .d(moveUpOnKeyboard)
            .a(dialog)
            .M()
    }
}
