/*
 * Dialog asking the user to register or log in, as wide as the screen minus 80dp. Each button
 * dismisses the dialog and then calls its optional callback; a null callback means the tap only
 * closes the dialog.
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
 * 需要登录时的提示弹窗：注册 / 登录
 */
class LoginHintDialog(
    context: Context,
    val registerListener: ClickCallback?,
    val loginListener: ClickCallback?
) : BaseDialog(context, R.style.CustomDialogWithBg) {

    public override fun getLayoutId(): Int = R.layout.dialog_login_register_hint

    public override fun getPopupWidth(): Int = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 80f)

    public override fun bindButtons(window: Window?) {
        // Without a window there are no buttons to find, so binding is skipped.
        window ?: return
        val btnRegister = window.findViewById<TextView>(R.id.btn_register)!!
        val btnLogin = window.findViewById<TextView>(R.id.btn_login)!!
        btnRegister.setOnClickListener { onRegisterClick(it) }
        btnLogin.setOnClickListener { onLoginClick(it) }
    }

    private fun onRegisterClick(view: View) {
        // Dismissing comes first, so the callback runs once the dialog is already closing.
        dismiss()
        registerListener?.onConfirm()
    }

    private fun onLoginClick(view: View) {
        dismiss()
        loginListener?.onConfirm()
    }

    fun interface ClickCallback {
        fun onConfirm()
    }
}
