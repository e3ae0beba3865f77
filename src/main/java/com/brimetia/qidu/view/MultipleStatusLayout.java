/*
 * Makes a FrameLayout switch between four states. The children declared in XML are the content,
 * and onFinishInflate adds two full-size text views and a centred ProgressBar after them. Every
 * public show call goes through show, which leaves exactly one state visible: either all content
 * children together, or one of the three status views. The retry listener is looked up only when
 * the error view is tapped.
 */
package com.brimetia.qidu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its content children, or in their place a loading, error (tap to retry) or empty view.
 */
public class MultipleStatusLayout extends FrameLayout {
    private final List<View> contentViews = new ArrayList<>();
    private View loadingView;
    private TextView errorView;
    private TextView emptyView;
    private OnClickListener retryListener;

    /**
     * Only the inflation constructor is provided; all setup happens in onFinishInflate, after the
     * XML children have been added.
     */
    public MultipleStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs before any status view is added, so contentViews holds only the XML children.
        // A child added later from code is never hidden or shown by show.
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        loadingView = new ProgressBar(getContext());
        errorView = addText("加载失败，点击重试");
        // The tap is forwarded through the field, so the listener in place at tap time is the one
        // called, even if it was set after inflation. With no listener set, the tap does nothing.
        errorView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        });
        emptyView = addText("暂无数据");
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The layout starts in the content state, with all three status views hidden.
        showContent();
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showError() {
        show(errorView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * null selects the content. Any other argument is compared by reference with the three status
     * views, and only the matching one is made visible.
     */
    private void show(View status) {
        for (View view : contentViews) {
            view.setVisibility(status == null ? VISIBLE : GONE);
        }
        loadingView.setVisibility(status == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(status == errorView ? VISIBLE : GONE);
        emptyView.setVisibility(status == emptyView ? VISIBLE : GONE);
    }
}
