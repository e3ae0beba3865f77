/*
 * Shows an invite count, a points total and an inner task list for one WelfareTaskSectionBean,
 * plus a VIP exchange button. initView wires the button and the inner RecyclerView with its
 * adapter once. onBindVH only writes the two numbers and refreshes the adapter.
 */
package app.ui.item

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DataValidator
import app.util.ListUtil
import app.util.LoginGate
import com.brimetia.qidu.activity.MemberExchangeActivity
import com.brimetia.qidu.adapter.WelfareTaskItemAdapter
import com.brimetia.qidu.bean.WelfareTaskSectionBean
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.video.app.R

/**
 * 福利任务区：邀请计数、兑换VIP按钮
 */
class WelfareTaskSectionDelegate : VHDelegateImpl<WelfareTaskSectionBean>() {

    override fun getItemLayoutId(): Int = R.layout.item_welfare_task_section

    private var inviteCountView: TextView? = null
    private var pointsView: TextView? = null

    private var recyclerView: RecyclerView? = null
    private var taskAdapter: WelfareTaskItemAdapter? = null

    override fun initView(itemView: View) {
        inviteCountView = itemView.findViewById(R.id.tv_invite_count)
        pointsView = itemView.findViewById(R.id.tv_my_points)
        recyclerView = itemView.findViewById(R.id.recyclerView)
        // This listener holds no item data, so setting it once here covers every bind. It opens
        // MemberExchangeActivity only when checkLoggedIn returns true.
        itemView.findViewById<View>(R.id.btn_exchange_vip).setOnClickListener {
            if (!LoginGate.checkLoggedIn(context)) {
                return@setOnClickListener
            }
            MemberExchangeActivity.launch(context)
        }

        taskAdapter = WelfareTaskItemAdapter()

        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Disabled so that the inner list does not take part in nested scrolling with the outer
        // list.
        recyclerView?.isNestedScrollingEnabled = false
        recyclerView?.adapter = taskAdapter

    }


    override fun onBindVH(item: WelfareTaskSectionBean, position: Int) {
        super.onBindVH(item, position)
        if (!DataValidator.isNotNull(item)) {
            return
        }
        // Both counts are shown as their plain toString form; for example, inviteCount 3 shows as
        // 3.
        inviteCountView?.text = item.inviteCount.toString()
        pointsView?.text = item.myPoints.toString()
        // When taskItems is reported empty, the refresh is skipped and the adapter keeps its
        // previous rows.
        if (ListUtil.isNotEmpty(item.taskItems)) {
            taskAdapter?.refreshAddItems(item.taskItems)
        }
    }
}
