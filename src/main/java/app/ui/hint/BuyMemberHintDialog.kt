/*
 * Confirmation dialogs that lead to unlocking a character, plus the shared callback that announces
 * a successful unlock. The type picks both the text and the action: 18 spends a free unlock
 * through the API, anything else opens the charge screen. UnlockCallback shows a loading dialog
 * and toasts failures.
 */
package app.ui.hint

import android.app.Activity
import app.net.ApiService
import app.net.ResultCallback
import app.util.ToastUtils2
import com.brimetia.qidu.activity.ChargeActivity
import com.brimetia.qidu.event.EventAiChatBuy
import org.greenrobot.eventbus.EventBus

/**
 * Type 18 unlocks the character with one of the free unlocks; type 17 leads to buying membership.
 */
class BuyMemberHintDialog(activity: Activity, type: Int, characterId: Int = 0) : HintDialog(
    activity,
    if (type == 18) "使用一次免费解锁次数解锁该女友？" else "开通会员即可解锁更多AI女友",
    if (type == 18) "免费解锁" else "立即开通",
    LoginHintDialog.ClickCallback {
        /**
         * Any type other than 18, not only 17, opens the charge screen. characterId is used only
         * on the free-unlock path.
         */
        if (type == 18) {
            ApiService.unlockCharacterFree(characterId, UnlockCallback(activity, characterId))
        } else {
            ChargeActivity.start(activity, 0)
        }
    }
)

/**
 * On an unlock's success, tells the screens showing the character (EventAiChatBuy type 104).
 */
class UnlockCallback(private val activity: Activity, private val characterId: Int) : ResultCallback(activity, true, true) {
    override fun onSuccess(data: String?, msg: String?, noNetwork: Boolean, isOutTime: Boolean) {
        super.onSuccess(data, msg, noNetwork, isOutTime)
        // The server's message is toasted only when it has text.
        if (!msg.isNullOrEmpty()) ToastUtils2.show(activity, msg)
        // Posted only on success, so a failed unlock sends no event.
        EventBus.getDefault().post(EventAiChatBuy(104, characterId))
    }
}
