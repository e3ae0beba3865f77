/*
 * Turns UI actions into tracked events. Each report method first checks its own switch in the
 * remote bury_point config, then fills an event-specific bean with the page key, the page name and
 * details, and hands it to track with an event name. track wraps the payload in a shared envelope
 * with user, session, device and time, signs it, and buffers it in a static list. Once ten events
 * are buffered, they are serialized as one JSON array, sent plain or encrypted according to
 * config, and cleared.
 */
package app.tracker;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.brimetia.qidu.bean.AdBannerBean;
import com.brimetia.qidu.bean.AppUser;
import com.brimetia.qidu.bean.PostListBean;
import com.brimetia.qidu.bean.UserBean;
import com.brimetia.qidu.tracker.bean.AdClickBean;
import com.brimetia.qidu.tracker.bean.AdImpressionBean;
import com.brimetia.qidu.tracker.bean.AdvertisingBean;
import com.brimetia.qidu.tracker.bean.BaseTrackBean;
import com.brimetia.qidu.tracker.bean.KeywordClickBean;
import com.brimetia.qidu.tracker.bean.NavigationBean;
import com.brimetia.qidu.tracker.bean.PageClickBean;
import com.brimetia.qidu.tracker.bean.PageViewBean;
import com.brimetia.qidu.tracker.bean.VideoEventBean;

import app.net.ApiService;
import app.util.VipUtil;
import app.util.AppConfigManager;
import app.util.AppLogger;
import app.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class TrackerReporter {

    /**
     * Appended to and cleared by track under the class lock, which keeps a flush from interleaving
     * with an add.
     */
    public static List<BaseTrackBean> pendingEvents = new ArrayList<>();

    // 广告点击埋点
    public static void reportBannerClick(View view, String ad_type, int pos, AdBannerBean adBannerBean) {
        // Only 0 disables this report; any other value lets it through.
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_ad_click == 0) {
            return;
        }
        AdClickBean bean = new AdClickBean();
        // Turns the zero-based pos into a one-based number for the fallback slot name. For
        // example, page "Home", type "banner" and pos 2 give "Home的banner，第3条信息流广告".
        pos += 1;
        bean.page_key = TrackerUtils.viewPageKey(view);
        bean.page_name = TrackerUtils.viewPageName(view);
        bean.ad_slot_key = adBannerBean.advertise_location_code;
        bean.ad_id = adBannerBean.advertise_code;
        // Server-supplied slot name and type take priority; TextUtils.isEmpty treats null as
        // empty, so the local fallbacks apply in both cases.
        if (TextUtils.isEmpty(adBannerBean.ad_slot_name)) {
            bean.ad_slot_name = String.format("%s的%s，第%s条信息流广告", bean.page_name, ad_type, pos);
        } else {
            bean.ad_slot_name = adBannerBean.ad_slot_name;
        }
        if (TextUtils.isEmpty(adBannerBean.ad_type)) {
            bean.ad_type = ad_type;
        } else {
            bean.ad_type = adBannerBean.ad_type;
        }
        track(bean, "ad_click");
    }

    /**
     * Builds the same ad_click event as reportBannerClick, but reads the ad fields from a post
     * list item.
     */
    public static void reportPostClick(View view, String ad_type, int pos, PostListBean advertisesBean) {
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_ad_click == 0) {
            return;
        }
        AdClickBean bean = new AdClickBean();
        pos += 1;
        bean.page_key = TrackerUtils.viewPageKey(view);
        bean.page_name = TrackerUtils.viewPageName(view);
        bean.ad_slot_key = advertisesBean.advertise_location_code;
        bean.ad_id = advertisesBean.advertise_code;
        if (TextUtils.isEmpty(advertisesBean.ad_slot_name)) {
            bean.ad_slot_name = String.format("%s的%s，第%s条信息流广告", bean.page_name, ad_type, pos);
        } else {
            bean.ad_slot_name = advertisesBean.ad_slot_name;
        }
        if (TextUtils.isEmpty(advertisesBean.ad_type)) {
            bean.ad_type = ad_type;
        } else {
            bean.ad_type = advertisesBean.ad_type;
        }
        track(bean, "ad_click");
    }


    /**
     * 广告展示，延迟0.1秒
     */
    public static void reportAdImpression(View view, List<AdBannerBean> bannerBeans, String ad_type, int pos) {
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_ad_impression == 0) {
            return;
        }
        if (view == null || ListUtil.isEmpty(bannerBeans)) {
            return;
        }
        // Runs 100 ms later on the view's thread. bannerBeans is read when the task runs, so
        // changes made to that list during the delay are included.
        view.postDelayed(() -> {
            StringBuffer idBuffer = new StringBuffer();
            // Joins every ad code with commas, e.g. codes "a" and "b" give "a,b". The slot and
            // type fields come from the first item only.
            for (AdBannerBean bannerBean : bannerBeans) {
                if (idBuffer.length() > 0) {
                    idBuffer.append(",");
                }
                idBuffer.append(bannerBean.advertise_code);
            }
            AdImpressionBean bean = new AdImpressionBean();
            AdBannerBean adBannerBean = bannerBeans.get(0);
            int index = pos + 1;
            bean.page_key = TrackerUtils.viewPageKey(view);
            bean.page_name = TrackerUtils.viewPageName(view);
            bean.ad_slot_key = adBannerBean.advertise_location_code;
            bean.ad_id = idBuffer.toString();
            if (TextUtils.isEmpty(adBannerBean.ad_slot_name)) {
                bean.ad_slot_name = String.format("%s的%s，第%s条信息流广告", bean.page_name, ad_type, index);
            } else {
                bean.ad_slot_name = adBannerBean.ad_slot_name;
            }
            if (TextUtils.isEmpty(adBannerBean.ad_type)) {
                bean.ad_type = ad_type;
            } else {
                bean.ad_type = adBannerBean.ad_type;
            }
            track(bean, "ad_impression");
        }, 100);
    }

    /**
     * 广告位事件埋点
     */
    public static void reportAdvertising(List<AdBannerBean> bannerBeans, String event_type) {
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_advertising == 0) {
            return;
        }
        if (ListUtil.isEmpty(bannerBeans)) {
            return;
        }
        StringBuffer idBuffer = new StringBuffer();
        for (AdBannerBean bannerBean : bannerBeans) {
            if (idBuffer.length() > 0) {
                idBuffer.append(",");
            }
            idBuffer.append(bannerBean.advertise_code);
        }
        AdBannerBean adBannerBean = bannerBeans.get(0);
        AdvertisingBean bean = new AdvertisingBean();
        bean.event_type = event_type;
        bean.advertising_key = adBannerBean.advertise_location_code;
        // No fallback here, so advertising_name is whatever the first item carries, null included.
        bean.advertising_name = adBannerBean.ad_slot_name;
        bean.advertising_id = idBuffer.toString();
        track(bean, "advertising");
    }

    /**
     * Synchronized so that concurrent callers cannot interleave adding to and flushing the shared
     * static buffer.
     */
    public static synchronized void track(Object payloadData, String event) {
        UserBean userBean = AppUser.getInstance().getUser();
        BaseTrackBean bean = new BaseTrackBean();
        // With no user, channel and uid stay unset and are left out of the signature, because
        // reflectFields skips nulls.
        if (userBean != null) {
            // 渠道使用打包 ID
            bean.channel = userBean.getBuild_id();
            bean.uid = userBean.getUid() + "";
        }
        bean.app_id = AppConfigManager.getInstance().getConfig().bury_point.click_app_id;
        bean.sid = TrackerIds.sessionId();
        bean.client_ts = TrackerIds.clientTimestamp();
        bean.device_id = TrackerIds.deviceId();
        bean.payload = payloadData;
        // The name is set before signing, so event_id covers it too.
        bean.event = event;
        // The signature covers every non-null envelope and payload field except event_id, so every
        // field must be assigned before this line.
        bean.event_id = TrackerUtils.buildSignature(bean);
        pendingEvents.add(bean);
        AppLogger.debug("tracker_bean:", JSON.toJSONString(bean));
        AppLogger.debug("tracker_event:", (bean.event + ":" + "payload:" + JSON.toJSONString(payloadData)));
        // The tenth buffered event sends all ten in one array. The JSON is built before clear
        // runs, so clearing does not affect what is sent.
        if (pendingEvents.size() >= 10) {
            String json = JSON.toJSONString(pendingEvents);
            // 0 selects the plain upload through ApiService; any other value selects the encrypted
            // form post.
            if (AppConfigManager.getInstance().getConfig().bury_point.is_encryption == 0) {
                ApiService.uploadTrackEvents(json);
            } else {
                TrackerUtils.postEvents(json);
            }
            pendingEvents.clear();
        }
    }

    public static void registerTracker(Application application) {
        // Each call registers a new tracker instance, so this must run once per process, or every
        // page view is reported once per registration.
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    // 关键字点击埋点
    public static void reportKeywordClick(KeywordClickBean bean) {
        // Only the value 1 enables this report, unlike the ad checks, which disable only on 0.
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_keyword_click == 1)
            track(bean, "keyword_click");
    }

    // 导航埋点
    public static void reportNavigation(NavigationBean bean) {
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_navigation == 1)
            track(bean, "navigation");
    }

    // 页面点击埋点
    public static void reportPageClick(Activity activity,
                                       int clickX, int clickY,
                                       int clickXPercent, int clickYPercent,
                                       int width, int height) {
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_page_click == 0) {
            return;
        }
        PageClickBean bean = new PageClickBean();
        bean.page_key = TrackerUtils.activityPageKey(activity);
        bean.page_name = TrackerUtils.activityPageName(activity);
        bean.click_page_x = clickX;
        bean.click_page_y = clickY;
        bean.click_x_percent = clickXPercent;
        bean.click_y_percent = clickYPercent;
        bean.screen_width = width;
        bean.screen_height = height;

        track(bean, "page_click");
    }

    // 页面浏览埋点
    public static void reportPageView(Activity currentActivity,
                                      Activity preActivity,
                                      long pageLoadTime) {
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_app_page_view == 0) {
            return;
        }
        PageViewBean bean = new PageViewBean();
        bean.user_type = VipUtil.isVip() ? "vip" : "normal";
        bean.page_key = TrackerUtils.activityPageKey(currentActivity);
        bean.page_name = TrackerUtils.activityPageName(currentActivity);

        // activityPageKey gives "UnknownActivity" and activityPageName gives "未定义" for an activity
        // that is not an AbsActivity.
        bean.referrer_page_key = TrackerUtils.activityPageKey(preActivity);
        bean.referrer_page_name = TrackerUtils.activityPageName(preActivity);

        // The current_page fields repeat the page_key and page_name values.
        bean.current_page_key = TrackerUtils.activityPageKey(currentActivity);
        bean.current_page_name = TrackerUtils.activityPageName(currentActivity);
        bean.page_load_time = pageLoadTime;

        track(bean, "app_page_view");
    }

    public static void reportVideoEvent(VideoEventBean videoEventBean) {
        if (AppConfigManager.getInstance().getConfig().bury_point.is_report_video_event == 1)
            track(videoEventBean, "video_event");
    }

}
