/*
 * Gates actions behind login. A null or empty device token shows the register/login hint dialog,
 * and its buttons open the register-bind or login screen for the same context.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import app.ui.hint.LoginHintDialog
import com.brimetia.qidu.activity.LoginActivity
import com.brimetia.qidu.activity.RegisterBindActivity

/**
 * 登录门禁工具：未登录时展示 注册/登录提示，点击后进入对应页面。
 */
object LoginGate {
    private fun launchRegister(context: Context) = RegisterBindActivity.start(context)
    private fun launchLogin(context: Context) = LoginActivity.start(context)

    /**
     * Returns true when a token is present. Otherwise it shows the hint and returns false, so
     * callers should stop their action.
     */
    fun checkLoggedIn(context: Context): Boolean {
        if (TextUtils.isEmpty(DeviceInfo.getInstance().getToken())) {
            showLoginHint(context)
            return false
        }
        return true
    }

    fun showLoginHint(context: Context) {
        val dialog = LoginHintDialog(
            context,
            LoginHintDialog.ClickCallback { launchRegister(context) },
            LoginHintDialog.ClickCallback { launchLogin(context) }
        )
        DialogManager.showDialog(context, dialog)
    }
}
