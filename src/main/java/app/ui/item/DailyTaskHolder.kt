/*
 * Binds one daily-task row. The title gets the task's score appended in a coloured font tag, a
 * subtitle is shown below it, and the status view's text, selected state and enabled state all
 * follow is_gain. initView looks up the views once. Binding does nothing when the item fails
 * DataValidator.isNotNull.
 */
package app.ui.item

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import android.widget.TextView
import app.util.DataValidator
import app.util.ImageUrlUtil
import com.brimetia.qidu.bean.DailyTaskItemBean
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R

class DailyTaskHolder : VHDelegateImpl<DailyTaskItemBean>() {
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var statusView: TextView? = null
 
    override fun getItemLayoutId(): Int {
        return R.layout.item_daily_task_cell
    }

    @SuppressLint("DefaultLocale")
    override fun onBindVH(item: DailyTaskItemBean, position: Int) {
        super.onBindVH(item, position)
        if (DataValidator.isNotNull(item)) {
            titleView?.let {
                // For example, title "Sign in" with score 5 gives "Sign in  <font ...>+5</font>",
                // and Html.fromHtml renders it as styled text. The %d requires score to be an
                // integer type.
                val html = String.format(
                    "%s  <font color='#00f5f5'>+%d</font>",
                    ImageUrlUtil.sanitize(item.title), item.score
                )
                it.text = Html.fromHtml(html)
            }
            subTitleView?.text = ImageUrlUtil.sanitize(item.text)
            // A gained task shows "已领取" and is deselected and disabled. A task not yet gained
            // shows "领取" and is selected and enabled.
            statusView?.isSelected = !item.is_gain
            statusView?.text = if (item.is_gain) "已领取" else "领取"
            statusView?.isEnabled = !item.is_gain
        }
    }

    override fun initView(itemView: View) {
        titleView = itemView.findViewById(R.id.tv_title)
        subTitleView = itemView.findViewById(R.id.tv_sub_title)
        statusView = itemView.findViewById(R.id.tv_status)
    }
}
