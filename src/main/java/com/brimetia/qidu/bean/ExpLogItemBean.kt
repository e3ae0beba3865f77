/*
 * Holds one experience-log entry and picks its display text: the exp string over the number, and
 * the first non-empty of three time fields.
 */
package com.brimetia.qidu.bean

class ExpLogItemBean {
    var exp = 0
    var title: String = ""
    var exp_str: String = ""
    var created_at: String = ""
    var create_time: String = ""
    var time: String = ""

    fun getDisplayExp(): String = if (exp_str.isNotEmpty()) exp_str else exp.toString()
    fun getDisplayTime(): String = when {
        created_at.isNotEmpty() -> created_at
        create_time.isNotEmpty() -> create_time
        else -> time
    }
}
