/*
 * Binds one row of a chat conversation list that can be swiped open to show pin and delete
 * actions. initView must run before onBindVH, because the lateinit views are read there. Each bind
 * fills the avatar, text and time, then installs the swipe listener and click handlers for the
 * current item again. Pin and delete are not handled here: they are posted as EventBus events that
 * carry the chat id. A slot in the companion object, shared by all instances, tracks the single
 * open row, so opening another row closes it.
 */
package app.ui.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageLoader
import app.util.TimeFormatter
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.brimetia.qidu.bean.CharacterChatDao
import com.brimetia.qidu.event.EventAiChatDelete
import com.brimetia.qidu.event.EventAiChatTop
import com.brimetia.qidu.view.list.VHDelegateImpl
import org.greenrobot.eventbus.EventBus
import live.vsgja.cdcclm.R

/**
 * The constructor callback runs with the item and its bound position only when the content area is
 * tapped while the row is closed. It is separate from the overridden onItemClick method.
 */
class ChatConversationHolder(val onItemClick: (CharacterChatDao, Int) -> Unit) : VHDelegateImpl<CharacterChatDao>() {
    lateinit var imgAvatar: ImageView
    lateinit var tvName: TextView
    lateinit var tvContent: TextView
    lateinit var tvTime: TextView
    lateinit var mSwipLayout: SwipeRevealLayout
    lateinit var mTvTop: TextView
    lateinit var mTvDel: TextView
    lateinit var mContent: View
    override fun initView(itemView: View) {
        imgAvatar = itemView.findViewById(R.id.imgAvatar)
        tvName = itemView.findViewById(R.id.tvName)
        tvContent = itemView.findViewById(R.id.tvContent)
        tvTime = itemView.findViewById(R.id.tvTime)
        mSwipLayout = itemView.findViewById(R.id.swipe_layout)
        mTvTop = itemView.findViewById(R.id.tvTop)
        mTvDel = itemView.findViewById(R.id.tvDel)
        mContent = itemView.findViewById(R.id.clContent)
    }

    override fun onBindVH(item: CharacterChatDao, position: Int) {
        super.onBindVH(item, position)
        ImageLoader.loadAvatar(imgAvatar, item.getFromAvatar())
        tvContent.setText(item.getContent())
        tvName.setText(item.getFromNickname())
        // A null or non-positive time shows no time, so zero and negative stamps are never
        // shown as dates.
        if (item.getTime() != null && item.getTime().toLong() > 0) {
            tvTime.text = TimeFormatter.format(item.getTime().toLong())
        } else {
            tvTime.text = ""
        }

        /**滑动展示监听  */
        mSwipLayout.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            // The previously tracked row is closed first and this row is recorded after it, so at
            // most one row in the list stays open.
            override fun onOpened(view: SwipeRevealLayout) {
                /**关闭上一个 无论上一个时候还是这个  这样可以只展示一个*/
                closeOpenSwipeLayout()
                openSwipeLayout = view
            }

            override fun onClosed(view: SwipeRevealLayout) {
                // The identity check matters because close(true) animates. The onClosed call of
                // the row closed in onOpened can arrive after the new row is recorded, and it must
                // not clear the slot.
                if (openSwipeLayout === view) {
                    openSwipeLayout = null
                }
            }
            override fun onSlide(view: SwipeRevealLayout, swipeOffset: Float) {}
        })
        mTvTop.setOnClickListener {
            // The row is collapsed before the event is posted, so it is closed whatever a
            // subscriber then does with the list.
            mSwipLayout.close(true)
            /**发送置顶事件*/

            EventBus.getDefault().post(EventAiChatTop(item.getChatId()))
        }
        mTvDel.setOnClickListener {
            mSwipLayout.close(true)
            /**发送删除事件*/
            EventBus.getDefault().post(EventAiChatDelete(item.getChatId()))
        }
        /**已展开时点击内容只收起，否则回调条目点击*/
        mContent.setOnClickListener {
            // When isOpened is true the tap only calls close(true) and the item callback is
            // skipped; position is the value captured at bind time.
            if(mSwipLayout.isOpened){
                mSwipLayout.close(true)
            }else {
                onItemClick.invoke(item, position)
            }
        }
    }

    override fun onItemClick(view: View, item: CharacterChatDao, position: Int) {
        // The override only delegates. The row's tap behaviour comes from the content listener set
        // in onBindVH.
        super.onItemClick(view, item, position)
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_chat_conv_layout
    }

    companion object {
        /**
         * Because it sits in the companion object, one slot is shared by every instance. It holds
         * a reference to a view until that row closes or another row opens.
         */
        private var openSwipeLayout: SwipeRevealLayout? = null
    }

    /**关闭swipeLayout*/
    fun closeOpenSwipeLayout(){
        // No-op when nothing is tracked; the slot is always emptied after close(true).
        openSwipeLayout?.let {
            it.close(true)
            openSwipeLayout = null
        }
    }

}
