/*
 * Shows point-exchange items in a RecyclerView, each with an icon, a point cost and a title, and
 * sends taps on a row's exchange button to onExchange. The adapter keeps its own copy of the
 * items, a selected item id and a points balance, and passes the last two into every bind.
 * setSelectedId rebinds only the rows for the old and new id, while submitList and setUserPoints
 * redraw every row.
 */
package com.brimetia.qidu.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.brimetia.qidu.bean.PointExchangeItemBean
import live.vsgja.cdcclm.R

class MemberExchangeGridAdapter(
    private val onExchange: (PointExchangeItemBean) -> Unit,
) : RecyclerView.Adapter<MemberExchangeGridAdapter.ExchangeViewHolder>() {

    private val items = mutableListOf<PointExchangeItemBean>()
    private var userPoints: Int = 0
    /**
     * Null means no row is selected. Because it is matched by id and not by position, the
     * selection survives submitList as long as an item with that id is still present.
     */
    private var selectedId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExchangeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_member_exchange_grid, parent, false)
        return ExchangeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExchangeViewHolder, position: Int) {
        // Each row's selected state is worked out at bind time by comparing its id with
        // selectedId.
        holder.bind(items[position], onExchange, userPoints, selectedId == items[position].id)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Copies the elements into the adapter's own list, so the caller's list object is not kept.
     */
    fun submitList(list: List<PointExchangeItemBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setSelectedId(id: String?) {
        // The old id is kept so its row can be rebound and lose its outline.
        val old = selectedId
        selectedId = id
        if (old != null) {
            // indexOfFirst gives -1 when the id is no longer in the list, for example after
            // submitList dropped it, and then nothing is notified.
            val oldIndex = items.indexOfFirst { it.id == old }
            if (oldIndex != -1) notifyItemChanged(oldIndex)
        }
        if (id != null) {
            val newIndex = items.indexOfFirst { it.id == id }
            if (newIndex != -1) notifyItemChanged(newIndex)
        }
    }

    fun setUserPoints(points: Int) {
        userPoints = points
        // Every row receives the balance in bind, so all rows are rebound.
        notifyDataSetChanged()
    }

    class ExchangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.img_exchange_icon)
        private val pointsView: TextView = itemView.findViewById(R.id.tv_exchange_points)
        private val titleView: TextView = itemView.findViewById(R.id.tv_exchange_title)
        private val exchangeButton: TextView = itemView.findViewById(R.id.btn_exchange)

        @SuppressLint("SetTextI18n")
        fun bind(
            item: PointExchangeItemBean,
            onExchange: (PointExchangeItemBean) -> Unit,
            userPoints: Int,
            isSelected: Boolean,
        ) {
            // icon_full is preferred, and icon is used only when icon_full is null or empty.
            val iconUrl = if (!item.icon_full.isNullOrEmpty()) item.icon_full else item.icon
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.iconQd(iconView, iconUrl)
            } else {
                // Clearing the image stops a recycled holder from still showing the previous
                // item's icon.
                iconView.setImageDrawable(null)
            }
            // The selected row is outlined while its exchange runs.
            itemView.isSelected = isSelected
            // The cost is exp followed by the 积分 suffix, so exp 50 shows as "50积分".
            pointsView.text = "${item.exp}积分"
            titleView.text = item.title
            exchangeButton.setOnClickListener {
                // A tap reaches onExchange only while the button is enabled.
                if (exchangeButton.isEnabled) {
                    onExchange(item)
                }
            }
        }
    }
}
