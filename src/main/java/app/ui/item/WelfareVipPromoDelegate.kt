/*
 * Shows one VIP promo line; tapping it opens ChargeActivity with argument 0, but only when
 * checkLoggedIn returns true.
 */
package app.ui.item

import android.view.View
import android.widget.TextView
import com.brimetia.qidu.activity.ChargeActivity
import com.brimetia.qidu.bean.WelfareVipPromoBean
import com.brimetia.qidu.view.list.VHDelegateImpl
import app.util.LoginGate
import live.video.app.R

/**
 * VIP
 */
class WelfareVipPromoDelegate : VHDelegateImpl<WelfareVipPromoBean>() {

    private var promoView: TextView? = null

    override fun getItemLayoutId(): Int {
        return R.layout.item_welfare_vip_promo
    }

    override fun onBindVH(item: WelfareVipPromoBean, position: Int) {
        super.onBindVH(item, position)
        // A null promoText leaves the view's current text unchanged rather than clearing it.
        if (item.promoText != null) {
            promoView?.text = item.promoText
        }
    }

    override fun initView(itemView: View) {
        promoView = itemView.findViewById<TextView>(R.id.tv_vip_promo)
        // Set once in initView because the click does not depend on the bound item.
        promoView?.setOnClickListener {
            if (!LoginGate.checkLoggedIn(context)) return@setOnClickListener
            ChargeActivity.start(context, 0)
        }
    }
}
