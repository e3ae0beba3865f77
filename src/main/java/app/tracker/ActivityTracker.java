/*
 * Keeps a list of live activities, ordered by creation, using the application's lifecycle
 * callbacks. Each newly created activity is appended and then timed to its first draw, so a page
 * view is reported with the activity created just before it as referrer. Its window callback is
 * then wrapped once. Destroyed activities are removed, so the last two entries are always the
 * newest live activity and the live one created before it.
 */
package app.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.util.ArrayList;

/**
 * Activity 生命周期追踪，统计页面加载时间并包装窗口回调
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Ordered oldest to newest. measurePageLoad and wrapWindowCallback read from the tail, so they
     * must run after the add in onActivityCreated.
     */
    public final ArrayList<Activity> activities = new ArrayList<>();
    public final Handler handler = new Handler();

    // 从当前 Activity 创建到首次绘制的时间作为页面加载时间
    public final void measurePageLoad() {
        // With fewer than two live activities there is no referrer, so the first activity of the
        // process reports no page view.
        if (activities.size() < 2) {
            return;
        }
        Activity current = activities.get(activities.size() - 1);
        Activity prev = activities.get(activities.size() - 2);
        // Taken inside the creation callback, so the load time covers creation up to the first
        // pre-draw. For example, 1000 ms at creation and 1350 ms at first draw gives 350.
        long startTime = System.currentTimeMillis();
        View view = current.getWindow().getDecorView().getRootView();
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Keeps a second onPreDraw, arriving before the removal takes effect, from reporting
            // again.
            public boolean drawn = false;

            @Override
            public boolean onPreDraw() {
                if (!drawn) {
                    drawn = true;
                    if (startTime != 0) {
                        long loadTime = System.currentTimeMillis() - startTime;
                        TrackerReporter.reportPageView(current, prev, loadTime);
                    }
                    // Removing the listener inside its own callback stops it from running on every
                    // later frame.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    public final void wrapWindowCallback() {
        if (activities.isEmpty()) {
            return;
        }
        Activity current = activities.get(activities.size() - 1);
        Window window = current.getWindow();
        Window.Callback original = window.getCallback();
        // Already wrapped, so it returns rather than nesting one wrapper inside another.
        if (original instanceof WindowCallbackWrapper) {
            return;
        }
        window.setCallback(new WindowCallbackWrapper(original, current));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        measurePageLoad();
        wrapWindowCallback();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the first equal entry, so the tail again points at the newest activity still
        // alive.
        activities.remove(activity);
    }
}
