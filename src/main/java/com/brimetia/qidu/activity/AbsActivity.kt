/*
 * Subclasses supply a layout id and an initView, and onCreate sets the layout before calling
 * initView, so views can be found there.
 */
package com.brimetia.qidu.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base screen: sets the layout, then lets the screen set itself up; the title shows in the action
 * bar and names the page for tracking until a page name is set.
 */
abstract class AbsActivity : AppCompatActivity() {
    private var pageName: String? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
    }

    fun setTitleText(text: String?) {
        title = text
    }

    fun setPageName(name: String) {
        pageName = name
    }

    /**
     * With no page name set, a title of "Login" is returned; with neither a page name nor a title,
     * the result is an empty string.
     */
    fun getPageName(): String = pageName ?: title?.toString() ?: ""
}
