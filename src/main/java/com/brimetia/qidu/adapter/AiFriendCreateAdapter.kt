/*
 * Shows character options as icon-and-title tiles with at most one highlighted row, tracked only
 * by its adapter position. Tapping a tile moves the highlight there, passes the item and position
 * to onItemClick, then redraws the whole list. Setting a new list through setList puts the
 * highlight back on the first row.
 */
package com.brimetia.qidu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.util.DataValidator
import app.util.getColor2
import app.base.core.util.StringUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimetia.qidu.bean.CharacterOptBean
import live.vsgja.cdcclm.R

/**
 * AI 好友创建使用的选项适配器，支持单选回调
 */
class AiFriendCreateAdapter(
    var onItemClick: (item: CharacterOptBean.ItemsBean, position: Int) -> Unit,
) : BaseQuickAdapter<CharacterOptBean.ItemsBean, BaseViewHolder>(R.layout.item_ai_friend) {

    /**
     * Starts at 0, so the first row shows as selected before any tap.
     */
    private var selectedPosition = 0

    override fun setList(list: Collection<CharacterOptBean.ItemsBean>?) {
        super.setList(list)
        // The reset runs after super.setList, so a replaced list starts with row 0 highlighted
        // rather than the old index.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CharacterOptBean.ItemsBean) {
        val ivIcon: ImageView = holder.getView(R.id.imgIcon)
        val tvName: TextView = holder.getView(R.id.tvName)
        if (DataValidator.isNotNull(item)) {
            val flView = holder.getView<View>(R.id.flView)
            // Highlight comes from comparing positions: with selectedPosition 2, only the third
            // bound row is selected and gets the accent text color.
            flView.isSelected = holder.layoutPosition == selectedPosition
            tvName.setTextColor(getColor2(if (flView.isSelected) R.color.color_accent else R.color.color_fa))
            ImageLoader.load(
                ivIcon,
                StringUtil.convertNN(item.image_url),
                R.drawable.bg_cover_default
            )
            tvName.text = StringUtil.convertNN(item.title)
            flView.setOnClickListener {
                selectedPosition = holder.layoutPosition
                onItemClick(item, holder.layoutPosition)
                // A full refresh is needed because no previous index is kept, so the old
                // highlighted row can only be cleared by rebinding everything.
                notifyDataSetChanged()
            }
        }
    }
}
