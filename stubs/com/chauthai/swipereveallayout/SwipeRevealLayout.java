// Stand-in for the SwipeRevealLayout library: two children, the first (the actions) sits at the
// right edge behind the second (the main content); a left swipe or open() slides the main content
// left to reveal the actions, close() slides it back.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private SwipeListener listener;
    private boolean opened;
    private float downX;
    private boolean dragging;
    private final int touchSlop;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs go only to FrameLayout, so dragEdge, mode and the library's other XML attributes are
     * ignored here. The actions always sit at the right edge.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    /** Is the layout open. */
    public boolean isOpened() {
        return opened;
    }

    /** Reveals the actions. */
    public void open(boolean animate) {
        moveTo(-revealWidth(), animate);
        // onOpened fires at once here, even while animating; the library reports it once the drag
        // settles.
        if (!opened) {
            opened = true;
            if (listener != null) listener.onOpened(this);
        }
    }

    /** Closes the layout. */
    public void close(boolean animate) {
        moveTo(0, animate);
        if (opened) {
            opened = false;
            if (listener != null) listener.onClosed(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = actions();
        if (actions != null) {
            int width = right - left;
            actions.layout(width - actions.getMeasuredWidth(), actions.getTop(), width, actions.getBottom());
        }
        View main = main();
        if (main != null) main.setTranslationX(opened ? -revealWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = main();
        if (main == null) return false;
        float start = opened ? -revealWidth() : 0;
        float offset = Math.max(-revealWidth(), Math.min(0, start + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                main.setTranslationX(offset);
                if (listener != null && revealWidth() > 0) listener.onSlide(this, -offset / revealWidth());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset < -revealWidth() / 2f) open(true); else close(true);
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x, boolean animate) {
        View main = main();
        if (main == null) return;
        if (animate) {
            // This stub slides the main child by translationX; the library moves its layout
            // position with a ViewDragHelper.
            main.animate().translationX(x).setDuration(200).start();
        } else {
            main.animate().cancel();
            main.setTranslationX(x);
        }
    }

    private int revealWidth() {
        View actions = actions();
        return actions == null ? 0 : actions.getWidth();
    }

    private View actions() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View main() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** Swipe listener: the slide offset runs from 0 (closed) to 1 (open). */
    public interface SwipeListener {
        void onSlide(SwipeRevealLayout view, float slideOffset);

        void onOpened(SwipeRevealLayout view);

        void onClosed(SwipeRevealLayout view);
    }
}
