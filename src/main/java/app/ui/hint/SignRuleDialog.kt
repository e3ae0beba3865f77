package app.ui.hint

import android.content.Context

/**
 * Shows the sign-in rule.
 */
class SignRuleDialog(context: Context, rule: String?) :
    HintDialog(context, rule, "知道了", LoginHintDialog.ClickCallback {})
