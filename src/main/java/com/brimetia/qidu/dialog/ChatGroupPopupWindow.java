/*
 * Attached menu popup for one chat group, with the group named by groupType and groupId, which are
 * fixed at construction. Its three items open the group detail screen, clear the group's history,
 * or leave the group. The two server actions post a ChatGroupEvent on EventBus, with code 1 after
 * a clear and 2 after a leave. They dismiss the popup only on success.
 */
package com.brimetia.qidu.dialog;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.AttachPopupView;
import com.brimetia.qidu.activity.ChatGroupDetailActivity;
import com.brimetia.qidu.event.ChatGroupEvent;

import app.net.ResultCallback;
import app.net.ApiService;

import org.greenrobot.eventbus.EventBus;

import live.vsgja.cdcclm.R;

/**
 * 群聊菜单弹窗
 */
public class ChatGroupPopupWindow extends AttachPopupView {

    public final int groupType;
    public final long groupId;

    public ChatGroupPopupWindow(Context context, int groupType, long groupId) {
        super(context);
        this.groupType = groupType;
        this.groupId = groupId;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_chat_group_menu;
    }

    /**
     * Opens the detail screen first, then calls dismiss().
     */
    private void onDetailClicked(View view) {
        ChatGroupDetailActivity.start(getContext(), groupType, groupId);
        dismiss();
    }

    private void onDeleteHistoryClicked(View view) {
        ApiService.clearChatGroupHistory(groupType, groupId, new ResultCallback(getContext(), true, true) {
            // This override does not call super.onSuccess, so ResultCallback's default success
            // handling is skipped here and in exit. On failure the popup stays open.
            @Override
            public void onSuccess(String data, String msg, boolean noNetwork, boolean isOutTime) {
                EventBus.getDefault().post(new ChatGroupEvent(1));
                dismiss();
            }
        });
    }

    private void onExitClicked(View view) {
        // Success posts ChatGroupEvent(2) before dismiss().
        ApiService.exitChatGroup(groupType, groupId, new ResultCallback(getContext(), true, true) {
            @Override
            public void onSuccess(String data, String msg, boolean noNetwork, boolean isOutTime) {
                EventBus.getDefault().post(new ChatGroupEvent(2));
                dismiss();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The listeners are set after super.onCreate(), once the layout's views exist to be found.
        findViewById(R.id.tv_detail).setOnClickListener(this::onDetailClicked);
        findViewById(R.id.tv_delete_history).setOnClickListener(this::onDeleteHistoryClicked);
        findViewById(R.id.tv_exit).setOnClickListener(this::onExitClicked);
    }
}
