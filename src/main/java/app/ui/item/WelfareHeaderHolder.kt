/*
 * Binds the header of the welfare screen from WelfareHeaderBean: avatar, nickname and watch quota.
 * Tapping anywhere on the header calls LoginGate.checkLoggedIn and ignores its result.
 */
package app.ui.item

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.image.ImageLoader
import app.util.ImageUrlUtil
import app.util.LoginGate
import com.makeramen.roundedimageview.RoundedImageView
import com.brimetia.qidu.bean.WelfareHeaderBean
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R

class WelfareHeaderHolder : VHDelegateImpl<WelfareHeaderBean>() {
    private var avatarView: RoundedImageView? = null
    private var nameView: TextView? = null
    private var watchView: TextView? = null
 
    override fun getItemLayoutId(): Int {
        return R.layout.item_welfare_header
    }

    @SuppressLint("DefaultLocale")
    override fun onBindVH(item: WelfareHeaderBean, position: Int) {
        super.onBindVH(item, position)

        ImageLoader.loadAvatar(avatarView, ImageUrlUtil.sanitize(item.avatarUrl))
        // A null or empty nickname shows the "登录/注册" prompt in place of a name.
        nameView?.text = if (TextUtils.isEmpty(item.nickname)) "登录/注册" else ImageUrlUtil.sanitize(item.nickname)

        if (item.isVip) {
            watchView?.text = "可无限观影"
        } else {
            // For example, watchCount 3 and totalWatchCount 10 give "剩余观看次数：3/10". Both values
            // must be integer types for %d. VIP users see the fixed text above instead.
            watchView?.text = String.format("剩余观看次数：%d/%d", item.watchCount, item.totalWatchCount)
        }
    }

    override fun initView(itemView: View) {
        avatarView = itemView.findViewById(R.id.img_avatar)
        nameView = itemView.findViewById(R.id.tv_user_name)
        watchView = itemView.findViewById(R.id.tv_watch_num)
        // The click listener is set once on the whole item view, not on each bind, because it does
        // not depend on the bound item.
        itemView.setOnClickListener {       LoginGate.checkLoggedIn(context)  }
    }
}
