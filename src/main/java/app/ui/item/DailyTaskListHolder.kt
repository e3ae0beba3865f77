/*
 * Shows a list of daily tasks as a vertical RecyclerView nested inside one cell of an outer list.
 * initView builds the inner list and its adapter once, and connects the adapter's item clicks to a
 * claim request. onBindVH only passes the bean's task items to that adapter. After a successful
 * claim, the holder shows the returned text and posts SignInTaskDataChangeEvent, and reloading is
 * left to subscribers.
 */
package app.ui.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiService
import app.net.ResultCallback
import app.util.DataValidator
import app.util.DensityUtils
import app.util.ListUtil
import app.util.RecyclerUtils
import app.util.ToastUtils2
import com.brimetia.qidu.adapter.DailyTaskItemAdapter
import com.brimetia.qidu.bean.DailyTaskBean
import com.brimetia.qidu.bean.DailyTaskItemBean
import com.brimetia.qidu.event.SignInTaskDataChangeEvent
import com.brimetia.qidu.utils.SpacesItemDecoration
import com.brimetia.qidu.view.list.VHDelegateImpl
import org.greenrobot.eventbus.EventBus
import live.vsgja.cdcclm.R

class DailyTaskListHolder : VHDelegateImpl<DailyTaskBean>() {
    private var recyclerView: RecyclerView? = null
    private var adapter: DailyTaskItemAdapter? = null
 
    override fun getItemLayoutId(): Int {
        return R.layout.item_daily_task
    }

    override fun onBindVH(item: DailyTaskBean, position: Int) {
        super.onBindVH(item, position)
        // If the bean is null, the task list is empty, or initView has not yet created the
        // adapter, the inner list keeps whatever it showed before.
        if (DataValidator.isNotNull(item) && ListUtil.isNotEmpty(
                item.taskItemBeanList
            ) && null != adapter
        ) {
            adapter?.refreshAddItems(item.taskItemBeanList)
        }
    }

    override fun initView(itemView: View) {
        recyclerView = itemView.findViewById(R.id.recyclerView)
        val layoutManager = RecyclerUtils.linearLayoutManager(context)
        // Only one of the four spacing values is non-zero: 15 dp, converted to pixels for the
        // device density.
        val decoration = SpacesItemDecoration(
            0,
            0, DensityUtils.dp2px(context, 15f), 0
        )
        adapter = DailyTaskItemAdapter()
        recyclerView?.let {
            // Nested scrolling is turned off so the inner list does not take scroll gestures away
            // from the outer list it sits in.
            it.isNestedScrollingEnabled = false
            it.adapter = adapter
            it.layoutManager = layoutManager
            it.addItemDecoration(decoration)
        }
        adapter?.setOnItemClickListener { _, clickedItem, _ ->
            //领取任务
            ApiService.receiveDailyTask(
                (clickedItem as DailyTaskItemBean).id.toInt(),
                object : ResultCallback() {
                    override fun onSuccess(
                        data: String,
                        msg: String,
                        noNetwork: Boolean,
                        isOutTime: Boolean
                    ) {
                        // Only a non-empty data string is toasted. On success the change event is
                        // posted either way.
                        if(data.isNotEmpty()){
                            ToastUtils2.show(this@DailyTaskListHolder.context, data)
                        }
                        EventBus.getDefault().post(SignInTaskDataChangeEvent())
                    }
                })
        }
    }
}
