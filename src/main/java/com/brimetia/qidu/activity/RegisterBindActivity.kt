/*
 * Opens this screen through ActivityUtil.start without adding any extras of its own.
 */
package com.brimetia.qidu.activity

import android.content.Context
import app.util.ActivityUtil

class RegisterBindActivity : PlainActivity("注册") {
    companion object {
        @JvmStatic
        fun start(context: Context?) = ActivityUtil.start(context, RegisterBindActivity::class.java)
    }
}
