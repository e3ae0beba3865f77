/*
 * Shows the sign-in day list, the running sign-in total and a rule link for one TaskTopBean.
 * initView builds the inner list, its adapter and its click handling once. onBindVH pushes the
 * bean's infoList into that adapter and writes the total. Tapping an allowed day calls
 * ApiService.signIn and posts SignInTaskDataChangeEvent on the reply. Tapping the rule text opens
 * SignRuleDialog.
 */
package app.ui.item

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiService
import app.net.ResultCallback
import app.ui.hint.SignRuleDialog
import app.util.DataValidator
import app.util.DensityUtils
import app.util.DialogManager
import app.util.ListUtil
import app.util.RecyclerUtils
import app.util.ToastUtils2
import com.brimetia.qidu.adapter.TaskSignInDayAdapter
import com.brimetia.qidu.bean.TaskSignInDayInfo
import com.brimetia.qidu.bean.TaskTopBean
import com.brimetia.qidu.event.SignInTaskDataChangeEvent
import com.brimetia.qidu.utils.SpacesItemDecoration
import com.brimetia.qidu.view.list.VHDelegateImpl
import org.greenrobot.eventbus.EventBus
import live.video.app.R

/**
 * 签到天数列表与签到规则
 */
class SignInDayDelegate : VHDelegateImpl<TaskTopBean>() {
    private var ruleView: TextView? = null
    private var signInDayView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TaskSignInDayAdapter? = null

    override fun getItemLayoutId(): Int {
        return R.layout.item_sign_in
    }

    override fun onBindVH(item: TaskTopBean, position: Int) {
        super.onBindVH(item, position)
        if (!DataValidator.isNotNull(item)) {
            return
        }
        // When infoList is empty, refreshAddItems is not called, so the adapter keeps what it held
        // from an earlier bind.
        if (ListUtil.isNotEmpty(item.infoList)) {
            adapter?.refreshAddItems(item.infoList)
        }

        // For example, sign_total 5 gives 已累计签到5天.
        signInDayView?.text = String.format("已累计签到%s天", item.sign_total)
    }

    override fun initView(itemView: View) {
        ruleView = itemView.findViewById(R.id.tv_rule)
        signInDayView = itemView.findViewById(R.id.tv_sign_in_day)
        recyclerView = itemView.findViewById(R.id.recyclerView)
        val linearLayoutManager = RecyclerUtils.linearLayoutManager(context)
        // Two of the four spacing arguments are 12dp converted to pixels for the screen density;
        // the other two are zero.
        val spacesItemDecoration = SpacesItemDecoration(
            0,
            DensityUtils.dp2px(context,12f),
            DensityUtils.dp2px(context,12f),
            0
        )
        adapter = TaskSignInDayAdapter()
        // Turned off so that the inner list does not take part in nested scrolling with the
        // enclosing list.
        recyclerView?.isNestedScrollingEnabled = false
        RecyclerUtils.setup(
            recyclerView,
            linearLayoutManager,
            spacesItemDecoration,
            adapter
        )
        // Only a TaskSignInDayInfo with isCan_click true sends a request, keyed by model.key.
        // Every other tap falls through to the toast below.
        adapter?.setOnItemClickListener { view, model, position ->
            if (model is TaskSignInDayInfo && model.isCan_click) {
                ApiService.signIn(
                    model.key,
                   object : ResultCallback() {
                       override fun onResult(
                            data: String?,
                            msg: String?,
                            isOk: Boolean,
                            isNetError: Boolean
                        ) {
                            // The reply's data, not msg, is shown when it is non-empty. The change
                            // event is posted whatever isOk is.
                            if (!data.isNullOrEmpty()) {
                                ToastUtils2.show(this@SignInDayDelegate.context, data)
                            }
                            EventBus.getDefault().post(
                                SignInTaskDataChangeEvent()
                            )
                        }
                    }
                )
                return@setOnItemClickListener
            }
            ToastUtils2.show(context, "当前天无法签到")
        }
        ruleView?.setOnClickListener {
            // curItemBean is read at tap time, so the dialog gets sign_rule from the bean bound at
            // that moment, not from when this listener was set.
            val dialog = SignRuleDialog(context, curItemBean.sign_rule)
            DialogManager.showDialog(context, dialog)
        }
    }
}
