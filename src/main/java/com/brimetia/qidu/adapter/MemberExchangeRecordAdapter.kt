/*
 * Lists exchange log entries with a title, a time and a point amount, and keeps an optional
 * empty-state TextView in step with the list. Both submitList and setEmptyView call
 * updateEmptyView, so the empty view is correct whichever of them runs first.
 */
package com.brimetia.qidu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimetia.qidu.bean.ExpLogItemBean
import live.vsgja.cdcclm.R

class MemberExchangeRecordAdapter : RecyclerView.Adapter<MemberExchangeRecordAdapter.RecordViewHolder>() {

    private val items = mutableListOf<ExpLogItemBean>()
    /**
     * Stays null until setEmptyView is called, and while it is null the visibility update does
     * nothing.
     */
    private var emptyView: TextView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_member_exchange_record, parent, false)
        return RecordViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun submitList(list: List<ExpLogItemBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
        updateEmptyView()
    }

    fun setEmptyView(emptyView: TextView) {
        this.emptyView = emptyView
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // The empty view is visible exactly when the list has no entries.
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_record_title)
        private val timeView: TextView = itemView.findViewById(R.id.tv_record_time)
        private val expView: TextView = itemView.findViewById(R.id.tv_record_exp)

        fun bind(item: ExpLogItemBean) {
            titleView.text = item.title
            timeView.text = item.getDisplayTime()
            val exp = item.getDisplayExp()
            // A minus sign and the 积分 suffix are added unless the text already contains "-". So
            // "30" becomes "-30积分", while "-30" is shown as it is with no suffix.
            expView.text = if (exp.contains("-")) exp else "-${exp}积分"
        }
    }
}
