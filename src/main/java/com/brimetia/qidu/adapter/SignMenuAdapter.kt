/*
 * Renders one tile per sign-in reward day, and each tile's image shows its state: signed,
 * re-signable, or the reward's own icon. A tap reports the entry before it (null for the first
 * row), the tapped entry and its position.
 */
package com.brimetia.qidu.adapter

import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.util.DataValidator
import app.base.core.util.StringUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimetia.qidu.bean.SignRuleBean
import live.vsgja.cdcclm.R

/**
 * 签到页签到列表
 */
class SignMenuAdapter(
    var onItemClick: (last: SignRuleBean.SignRewardBean?, next: SignRuleBean.SignRewardBean, position: Int) -> Unit,
) :
    BaseQuickAdapter<SignRuleBean.SignRewardBean, BaseViewHolder>(R.layout.item_sign_layout) {

    override fun convert(holder: BaseViewHolder, item: SignRuleBean.SignRewardBean) {
        val imgCover: ImageView = holder.getView(R.id.imgCover)
        val tvName: TextView = holder.getView(R.id.tvName)
        holder.getView<TextView>(R.id.tvRewardType).text = item.reward_str
        if (DataValidator.isNotNull(item)) {
            // Order matters here: is_sign 1 wins over can_resign, so an entry with both set to 1
            // shows the signed image.
            if (item.is_sign == 1) {
                imgCover.setImageResource(R.mipmap.ic_signed)
            } else if (item.can_resign == 1) {
                imgCover.setImageResource(R.mipmap.ic_sign_re)
            } else {
                ImageLoader.load(
                    imgCover,
                    StringUtil.convertNN(item.icon),
                    R.drawable.bg_cover_default
                )
            }
            // Signed rows show 已签 in place of the title.
            tvName.text = if (item.is_sign == 1) "已签" else StringUtil.convertNN(item.title)
            holder.itemView.setOnClickListener {
                // The previous entry is read from data at layoutPosition - 1, so row 0 passes null
                // and row 3 passes data[2].
                onItemClick(
                    if (holder.layoutPosition == 0) null else data[holder.layoutPosition - 1],
                    item,
                    holder.layoutPosition
                )
            }
        }
    }
}
