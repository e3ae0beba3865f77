// Stand-in for the MagicIndicator library's CommonPagerTitleView: a tab title that shows any
// content view and hands selection changes on to its OnPagerTitleChangeListener.
package com.comodel.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import d.d.a.a.e.c.a.d_2;

public class CommonPagerTitleView extends FrameLayout implements d_2 {
    private OnPagerTitleChangeListener listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void c(int index, int totalCount) {
        if (listener != null) listener.c(index, totalCount);
    }

    @Override
    public void a(int index, int totalCount) {
        if (listener != null) listener.a(index, totalCount);
    }

    /** c = selected, a = deselected, b = leaving while scrolling, d = entering while scrolling. */
    public interface OnPagerTitleChangeListener {
        void c(int index, int totalCount);

        void a(int index, int totalCount);

        void b(int index, int totalCount, float leavePercent, boolean forward);

        void d(int index, int totalCount, float enterPercent, boolean leftToRight);
    }
}
