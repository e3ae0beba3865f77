/*
 * Opens this screen with the type as an int extra; PlainActivity shows the fixed notice followed
 * by a line such as "type: 2".
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.os.Bundle
import app.util.ActivityUtil

/**
 * Billing stand-in: payment can't be had here, so every purchase stays unpaid.
 */
class ChargeActivity : PlainActivity("会员充值", "支付服务不可用：未支付") {
    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) =
            ActivityUtil.startActivity(context, ChargeActivity::class.java, Bundle().apply { putInt("type", type) })
    }
}
