/*
 * Centred two-choice popup. The constructor stores the message, the optional right-button text and
 * the listener. onCreate() puts the texts on the layout and wires both buttons.
 */
package com.brimetia.qidu.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import live.vsgja.cdcclm.R;

/**
 * Two-button centred popup. It reports which button was pressed, then calls dismiss().
 */
public class CommonPopNew extends CenterPopupView {
    /**
     * These fields are read only in onCreate(), so changing them after the popup is built does not
     * update what is shown.
     */
    public String content;
    public String rightText;
    public OnChoiceListener listener;

    public CommonPopNew(Context context, String content, String rightText, OnChoiceListener listener) {
        super(context);
        this.content = content;
        this.rightText = rightText;
        this.listener = listener;
    }



    @Override
    public int getImplLayoutId() {
        return R.layout.pop_common_hint_new;
    }

    /**
     * tv_btn1 reports 1 and tv_btn2 reports 2. A null listener is allowed, and dismiss() runs
     * either way.
     */
    private void onBtn1Clicked(View view) {
        if (listener != null) {
            listener.onChoice(1);
        }
        dismiss();
    }

    private void onBtn2Clicked(View view) {
        if (listener != null) {
            listener.onChoice(2);
        }
        dismiss();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvRight = findViewById(R.id.tvRight);
        // An empty or null rightText leaves the label that the layout already has.
        if(!TextUtils.isEmpty(rightText)){
            tvRight.setText(rightText);
        }
        tvContent.setText(content);
        findViewById(R.id.tv_btn1).setOnClickListener(this::onBtn1Clicked);
        findViewById(R.id.tv_btn2).setOnClickListener(this::onBtn2Clicked);
    }

    /**
     * Called from the button's click handler, before dismiss().
     */
    public interface OnChoiceListener {
        void onChoice(int type);
    }


}
