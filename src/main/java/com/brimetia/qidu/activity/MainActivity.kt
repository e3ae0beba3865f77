/*
 * Each button gets its click action through onClick. The fragment pages share
 * R.id.fragment_container, so opening one replaces the one already shown.
 */
package com.brimetia.qidu.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.util.ActivityUtil
import app.util.ApiHelper
import app.util.LoginGate
import com.brimetia.qidu.fragment.SignFragment
import com.brimetia.qidu.fragment.WebViewFragment
import live.vsgja.cdcclm.R

/**
 * The launcher: one entry for each screen; the sign and H5 pages open below the entries (the sign
 * pages for a logged-in user only).
 */
class MainActivity : AbsActivity() {
    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText(getString(R.string.app_name))
        onClick(R.id.btn_welfare) { BenefitCenterActivity.start(this, 0) }
        onClick(R.id.btn_member_exchange) { MemberExchangeActivity.launch(this) }
        onClick(R.id.btn_my_prizes) { SignRewardActivity.launch(this) }
        // checkLoggedIn guards the sign page; SignFragment gets 1 from this button and 2 from the
        // VIP button.
        onClick(R.id.btn_sign_normal) { if (LoginGate.checkLoggedIn(this)) show(SignFragment.newInstance(1)) }
        onClick(R.id.btn_sign_vip) { if (LoginGate.checkLoggedIn(this)) show(SignFragment.newInstance(2)) }
        // H5_PATH is relative, so getRealApiStr turns it into a full server address before the web
        // fragment gets it.
        onClick(R.id.btn_h5) { show(WebViewFragment.newInstance(ApiHelper.getRealApiStr(H5_PATH), "h5")) }
    }

    private fun onClick(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }

    /**
     * No back stack entry is added, so Back leaves the screen instead of returning to the previous
     * fragment.
     */
    private fun show(fragment: Fragment) =
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()

    companion object {
        const val H5_PATH = "/h5/index.html"

        fun start(context: Context) = ActivityUtil.start(context, MainActivity::class.java)
    }
}
