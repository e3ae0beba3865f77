/*
 * Opens this screen with the type as an int extra named "type", which the screen shows as "type:
 * n".
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.os.Bundle
import app.util.ActivityUtil

class PostActivity : PlainActivity("发布帖子") {
    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) =
            ActivityUtil.startActivity(context, PostActivity::class.java, Bundle().apply { putInt("type", type) })
    }
}
