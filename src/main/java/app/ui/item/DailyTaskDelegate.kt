/*
 * Renders one daily task row and turns its action button into a three-state control driven by
 * progress_status. initView looks up the four views once and keeps them in fields. onBindVH fills
 * those views from the bean and replaces the button's click listener so that it acts on the
 * current item. A click on a claimable task calls ApiService.claimTaskReward and then posts
 * SignInTaskDataChangeEvent. A click on an unfinished task goes to handleTaskJump, which picks a
 * screen or action by task_type; for type 3 it also calls claimReward, which shows the result and
 * marks the bean as claimed.
 */
package app.ui.item

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.net.ApiService
import app.net.ResultCallback
import app.util.AppLauncher
import app.util.DataValidator
import app.util.ImageUrlUtil
import app.util.LoginGate
import app.util.ToastUtils2
import com.brimetia.qidu.activity.ChargeActivity
import com.brimetia.qidu.activity.MainActivity
import com.brimetia.qidu.activity.MyQRCodeActivity
import com.brimetia.qidu.activity.PostActivity
import com.brimetia.qidu.bean.DailyTaskItemBean
import com.brimetia.qidu.event.MainCurIndexEvent
import com.brimetia.qidu.event.SignInTaskDataChangeEvent
import com.brimetia.qidu.view.list.VHDelegateImpl
import org.greenrobot.eventbus.EventBus
import live.video.app.R

/**
 * Description:日常任务
 */
class DailyTaskDelegate : VHDelegateImpl<DailyTaskItemBean>() {

    private var titleView: TextView? = null
    private var rewardView: TextView? = null
    private var iconView: ImageView? = null
    private var actionView: TextView? = null

    override fun getItemLayoutId(): Int {
        return R.layout.item_welfare_task_item
    }

    override fun onBindVH(item: DailyTaskItemBean, position: Int) {
        super.onBindVH(item, position)
        // Returns before touching any view when the bean fails the check, so the row keeps
        // whatever an earlier bind left in it.
        if (!DataValidator.isNotNull(item)) {
            return
        }
        titleView?.text = ImageUrlUtil.format(item.title)
        rewardView?.text = ImageUrlUtil.format(item.sub_title)
        // icon_full is used when it is non-empty; otherwise icon is used, so a bean that has only
        // icon still shows an image.
        val imageUrl = if (!TextUtils.isEmpty(item.icon_full)) item.icon_full else item.icon
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(iconView, imageUrl)
        } else {
            // Clearing the drawable when there is no URL stops a recycled row from showing the
            // previous task's icon.
            iconView?.setImageDrawable(null)
        }

        // Each branch sets label, background, text color and enabled state together, because a
        // recycled view carries all four over from its last bind. Status 3 disables the button,
        // and any value other than 1, 2 or 3 gets the same look as 1.
        when (item.progress_status) {
            1 -> {
                //未完成
                actionView?.setText("去完成")
                actionView?.setBackgroundResource(R.drawable.bg_rectangle_outline_accent_radius_3)
                actionView?.setTextColor(context.resources.getColor(R.color.color_accent))
                actionView?.isEnabled = true
            }
            2 -> {
                //已完成，待领取
                actionView?.setText("领取")
                actionView?.setBackgroundResource(R.drawable.bg_rectangle_color_accent_radius_3)
                actionView?.setTextColor(context.resources.getColor(R.color.white))
                actionView?.isEnabled = true
            }
            3 -> {
                //已领取
                actionView?.setText("已领取")
                actionView?.setBackgroundResource(R.drawable.bg_rectangle_color_eee_item_radius_2)
                actionView?.setTextColor(context.resources.getColor(R.color.color_999))
                actionView?.isEnabled = false
            }
            else -> {
                actionView?.setText("去完成")
                actionView?.setBackgroundResource(R.drawable.bg_rectangle_outline_accent_radius_3)
                actionView?.setTextColor(context.resources.getColor(R.color.color_accent))
                actionView?.isEnabled = true
            }
        }

        // Replaced on every bind, so the lambda captures this bind's item. Only statuses 2 and 1
        // act; any other value, including unknown ones styled like status 1, does nothing.
        actionView?.setOnClickListener {
            if (item.progress_status == 2) {
                // When checkLoggedIn returns false, the claim request is not sent.
                if (!LoginGate.checkLoggedIn(context)) return@setOnClickListener
                ApiService.claimTaskReward(
                    item.id,
                    object : ResultCallback() {
                        override fun onResult(data: String, msg: String, isOk: Boolean, isNetError: Boolean) {
                            if (msg.isNotEmpty()) {
                                ToastUtils2.show(this@DailyTaskDelegate.context, msg)
                            }
                            // Posted after every response, whether isOk is true or false; the
                            // server's msg is shown first when it is non-empty.
                            EventBus.getDefault().post(SignInTaskDataChangeEvent())
                        }
                    }
                )
            } else if (item.progress_status == 1) {
                handleTaskJump(item)
            }
        }
    }

    private fun handleTaskJump(bean: DailyTaskItemBean) {
        // Chooses by task_type. Types 2 and 15 share one branch, and types 13 and 14 both open
        // ChargeActivity, with 0 and 1 respectively.
        when (bean.task_type) {
            //登录
            1 -> {
                LoginGate.showLoginHint(context)
            }
            //跳转社区页并关闭当前页
            2, 15 -> {
                MainActivity.start(context)
                // Posted after MainActivity.start and before the finish below, carrying the
                // str_community text. The as? cast skips finish when context is not an Activity.
                EventBus.getDefault().post(MainCurIndexEvent(context.getString(
                    R.string.str_community)))
                (context as? Activity)?.finish()
            }
            //打开链接并领取奖励
            3 -> {
                if (!TextUtils.isEmpty(bean.app_url)) {
                    AppLauncher.openUrl(context, bean.app_url)
                }
                // Called whether or not app_url was empty, so type 3 requests the reward even when
                // no link was opened.
                claimReward(bean)
            }
            10 -> {
                //进入发布帖子页面
                PostActivity.start(context, 0)
            }
            //我的二维码
            12 -> {
                MyQRCodeActivity.start(context)
            }
            13 -> {
                ChargeActivity.start(context, 0)
            }
            14 -> {
                ChargeActivity.start(context, 1)
            }
            else -> {
                ToastUtils2.show(context, "请先去完成任务")
            }
        }
    }

    /**
     * 领取任务奖励
     */
    private fun claimReward(item: DailyTaskItemBean) {
        // Here the data field, not msg, is what gets toasted. progress_status becomes 3 only when
        // data is non-empty, and only on the bean; actionView is not changed here.
        ApiService.finishAppTask(
            item.id,
            object : ResultCallback(context,true,true) {
                override fun onResult(
                    data: String, msg: String, isOk: Boolean, isNetError: Boolean
                ) {
                    super.onResult(data, msg, isOk, isNetError)
                    if (!TextUtils.isEmpty(data)) {
                        ToastUtils2.show(this@DailyTaskDelegate.context, data)
                        item.progress_status = 3
                    }
                }
            }
        )
    }

    /**
     * Runs once per row view, before onBindVH reads these fields. An id that is not found leaves
     * its field null, and the ?. calls on it then do nothing.
     */
    override fun initView(itemView: View) {
        titleView = itemView.findViewById(R.id.tv_task_title)
        rewardView = itemView.findViewById(R.id.tv_task_reward)
        iconView = itemView.findViewById(R.id.img_task_icon)
        actionView = itemView.findViewById(R.id.btn_task_action)
    }
}
