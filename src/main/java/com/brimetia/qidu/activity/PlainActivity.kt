/*
 * Subclasses pass their title and an optional body, and initView sets the title and fills tv_text.
 */
package com.brimetia.qidu.activity

import android.os.Bundle
import android.widget.TextView
import live.vsgja.cdcclm.R

/**
 * A screen that this part of the app only opens: its title, a line of text and the extras it was
 * opened with.
 */
abstract class PlainActivity(private val titleText: String, private val bodyText: String = "") : AbsActivity() {
    override fun getLayoutId(): Int = R.layout.activity_plain

    override fun initView(savedInstanceState: Bundle?) {
        setTitleText(titleText)
        val extras = intent.extras
        // Each extra goes on its own line after the body, so an empty body and type=2 give an
        // empty line followed by "type: 2"; null extras add nothing.
        findViewById<TextView>(R.id.tv_text).text =
            bodyText + (extras?.keySet()?.joinToString("\n", "\n") { "$it: ${extras.get(it)}" } ?: "")
    }
}
