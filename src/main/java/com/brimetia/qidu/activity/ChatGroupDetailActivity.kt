/*
 * Opens this screen with type as an int extra and id as a long extra, and PlainActivity lists both
 * on the screen.
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.os.Bundle
import app.util.ActivityUtil

class ChatGroupDetailActivity : PlainActivity("群聊详情") {
    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int, id: Long) = ActivityUtil.startActivity(
            context, ChatGroupDetailActivity::class.java, Bundle().apply { putInt("type", type); putLong("id", id) }
        )
    }
}
