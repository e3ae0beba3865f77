/*
 * The typed name is trimmed and sent to ApiService.login. On success the reply's data is parsed as
 * a UserBean, its token goes to DeviceInfo and the user to AppUser, and then the screen closes.
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import app.net.ApiService
import app.net.ResultCallback
import app.util.ActivityUtil
import app.util.DeviceInfo
import app.util.ToastUtils2
import com.alibaba.fastjson.JSON
import com.brimetia.qidu.bean.AppUser
import com.brimetia.qidu.bean.UserBean
import live.vsgja.cdcclm.R

/**
 * Logs in by name; the token and the user are kept for the rest of the app.
 */
class LoginActivity : AbsActivity() {
    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText("登录")
        val nameView = findViewById<EditText>(R.id.et_name)
        findViewById<android.view.View>(R.id.btn_login).setOnClickListener {
            ApiService.login(nameView.text.toString().trim(), object : ResultCallback(this, true, true) {
                override fun onSuccess(data: String, msg: String, noNetwork: Boolean, isOutTime: Boolean) {
                    // fastjson maps the data JSON onto UserBean's public fields, so a missing
                    // token key leaves token null, and storing null removes any saved token.
                    val user = JSON.parseObject(data, UserBean::class.java)
                    DeviceInfo.getInstance().setToken(user.token)
                    AppUser.getInstance().setUser(user)
                    ToastUtils2.show(this@LoginActivity, "登录成功")
                    // finish returns to whichever screen opened login.
                    finish()
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) = ActivityUtil.start(context, LoginActivity::class.java)
    }
}
