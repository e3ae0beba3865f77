/*
 * A list row that shows a sign-in reward's text and its sign time, both taken as they are from the
 * bean.
 */
package app.ui.item

import android.view.View
import android.widget.TextView
import com.brimetia.qidu.bean.SignRewardedBean
import com.brimetia.qidu.view.list.VHDelegateImpl
import live.vsgja.cdcclm.R

/**
 * One prize won by signing in, and when.
 */
class SignRewardVHDelegate : VHDelegateImpl<SignRewardedBean>() {
    /**
     * Both views are looked up once in initView and reused on every bind. A view that is missing
     * just skips its text.
     */
    private var rewardView: TextView? = null
    private var timeView: TextView? = null

    override fun getItemLayoutId(): Int = R.layout.item_sign_reward

    override fun initView(itemView: View) {
        rewardView = itemView.findViewById(R.id.tv_reward)
        timeView = itemView.findViewById(R.id.tv_sign_at)
    }

    override fun onBindVH(item: SignRewardedBean, position: Int) {
        super.onBindVH(item, position)
        rewardView?.text = item.reward
        timeView?.text = item.sign_at
    }
}
