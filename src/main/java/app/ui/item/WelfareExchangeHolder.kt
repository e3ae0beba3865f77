/*
 * Binds one points-exchange cell and runs the exchange when its action button is tapped. Binding
 * fills the title, the description, a button label of "<exp> 积分兑换" and an icon. A tap passes
 * through a login check, then a local check of the cached user's benefit_points, before
 * ApiService.exchange is called. On success it shows the server message and posts
 * ExchangePointsChangedEvent so other parts can refresh.
 */
package app.ui.item

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.net.ApiService
import app.net.ResultCallback
import app.util.LoginGate
import app.util.ToastUtils2
import com.brimetia.qidu.bean.AppUser
import com.brimetia.qidu.bean.PointExchangeItemBean
import com.brimetia.qidu.event.ExchangePointsChangedEvent
import com.brimetia.qidu.view.list.VHDelegateImpl
import org.greenrobot.eventbus.EventBus
import live.vsgja.cdcclm.R

class WelfareExchangeHolder : VHDelegateImpl<PointExchangeItemBean>() {
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var iconView: ImageView? = null
    private var actionView: TextView? = null
 
    override fun getItemLayoutId(): Int {
        return R.layout.item_welfare_exchange_cell
    }

    @SuppressLint("SetTextI18n")
    override fun onBindVH(item: PointExchangeItemBean, position: Int) {
        super.onBindVH(item, position)
        if (titleView != null) {
            titleView?.text = item.title
        }
        if (descView != null) {
            descView?.text = item.exp_str
        }
        if (actionView != null) {
            actionView?.text = item.exp.toString() + " 积分兑换"
        }
        // icon_full is used only when it is non-empty; otherwise icon is used, and icon may itself
        // be null or empty.
        val imageUrl: String? = if (!TextUtils.isEmpty(item.icon_full)) {
            item.icon_full
        } else {
            item.icon
        }
        // When there is no usable URL the drawable is cleared, so a recycled cell does not keep
        // the previous item's icon.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.load(iconView, imageUrl)
        } else {
            if (iconView != null) {
                iconView?.setImageDrawable(null)
            }
        }
        // The listener is set again on every bind and captures this item, so a recycled button
        // always exchanges the item bound last.
        actionView?.setOnClickListener {
            if (!LoginGate.checkLoggedIn(context)) return@setOnClickListener
            val userInfo = AppUser.getInstance().getUser()
            // A missing user counts as 0 points. For example, 80 points against exp 100 shows
            // "积分不足" and sends nothing, while 100 against 100 goes on to the request.
            if ((userInfo?.benefit_points ?: 0) < item.exp) {
                ToastUtils2.showError(context, "积分不足")
                return@setOnClickListener
            }
            ApiService.exchange(item.id, object :
                ResultCallback(context, false, true) {
                override fun onSuccess(
                    data: String, msg: String,
                    noNetwork: Boolean,
                    isOutTime: Boolean
                ) {
                    if (msg.isNotEmpty()) {
                        ToastUtils2.show(this@WelfareExchangeHolder.context, msg)
                    }
                    EventBus.getDefault().post(ExchangePointsChangedEvent())
                }
            })
        }
    }

    override fun initView(itemView: View) {
        titleView = itemView.findViewById(R.id.tv_exchange_title)
        descView = itemView.findViewById(R.id.tv_exchange_desc)
        iconView = itemView.findViewById(R.id.img_exchange_icon)
        actionView = itemView.findViewById(R.id.btn_exchange_action)
    }
}
