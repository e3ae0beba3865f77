/*
 * A two-button message dialog built on BaseDialog. It fills dialog_hint with the given text and
 * sizes itself to the screen width minus 80dp. The confirm action is a
 * LoginHintDialog.ClickCallback that runs after the dialog closes.
 */
package app.ui.hint

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import app.util.DensityUtils
import app.util.ScreenUtils
import live.vsgja.cdcclm.R

/**
 * A message with 取消 and a confirm button; confirm closes the dialog, then runs the action.
 */
open class HintDialog(
    context: Context,
    private val content: String?,
    private val confirmText: String?,
    private val confirmListener: LoginHintDialog.ClickCallback
) : BaseDialog(context, R.style.CustomDialogWithBg) {

    override fun getLayoutId(): Int = R.layout.dialog_hint

    /**
     * For example, a 1080px-wide screen at density 3 gives 1080 - 240 = 840px.
     */
    override fun getPopupWidth(): Int = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 80f)

    override fun bindButtons(window: Window?) {
        // Without a window nothing is bound, and neither button does anything.
        window ?: return
        window.findViewById<TextView>(R.id.tv_content).text = content
        val confirm = window.findViewById<TextView>(R.id.btn_confirm)
        // A null or empty label keeps the confirm text from the layout.
        if (!confirmText.isNullOrEmpty()) confirm.text = confirmText
        confirm.setOnClickListener {
            // Dismisses first, so an action that opens another screen or dialog does not leave
            // this one on top.
            dismiss()
            confirmListener.onConfirm()
        }
        window.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }
}
