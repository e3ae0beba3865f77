package app.ui.hint

import android.app.Activity
import app.net.ApiService

/**
 * Unlocks the character for coins; from says which screen asked.
 */
class UnlockByCoinsHintDialog(activity: Activity, characterId: Int, coins: Int, val from: Int) : HintDialog(
    activity,
    "支付${coins}金币解锁该女友？",
    "确认解锁",
    LoginHintDialog.ClickCallback { ApiService.unlockCharacterByCoins(characterId, UnlockCallback(activity, characterId)) }
)
