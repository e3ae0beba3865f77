/*
 * Opens this screen with the id as an int extra named "id", which PlainActivity lists as, for
 * example, "id: 5".
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.os.Bundle
import app.util.ActivityUtil

class AiFriendChatActivity : PlainActivity("AI女友聊天") {
    companion object {
        @JvmStatic
        fun start(context: Context?, id: Int) =
            ActivityUtil.startActivity(context, AiFriendChatActivity::class.java, Bundle().apply { putInt("id", id) })
    }
}
