/*
 * Shows a bottom popup with XPopup that closes on outside taps and can move up above the soft
 * keyboard.
 */
package app.util

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView

/**
 * 统一的 BottomPopup 展示工具。
 */
object PopupHelper {
    fun showBottomPopup(
        context: Context,
        dialog: BottomPopupView,
        moveUpOnKeyboard: Boolean = false
    ) {
        XPopup.Builder(context)
            .dismissOnTouchOutside(true)
            .moveUpToKeyboard(moveUpOnKeyboard)
            .asCustom(dialog)
            .show()
    }
}
