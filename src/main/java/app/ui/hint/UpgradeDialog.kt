package app.ui.hint

import android.content.Context

/**
 * Tells that the downloaded upgrade failed its check; label is the confirm button's text.
 */
class UpgradeDialog(context: Context, title: String?, label: String?, confirmListener: LoginHintDialog.ClickCallback) :
    HintDialog(context, title, label, confirmListener)
