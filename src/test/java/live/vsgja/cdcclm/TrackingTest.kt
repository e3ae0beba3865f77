/*
 * Tests the tracking pipeline: page views and taps collected by TrackerReporter, the per-type
 * report flags from the bury_point config, encrypted batch upload, and the signature and token
 * helpers in TrackerUtils. Events collect in pendingEvents until the tenth arrives. The batch is
 * then sent and the queue emptied, and the server holds the ten events in arrival order. Every
 * event carries session, device, user, channel and app ids, and its event_id is the signature
 * TrackerUtils computes for it.
 */
package live.vsgja.cdcclm

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.tracker.TrackerIds
import app.tracker.TrackerReporter
import app.tracker.TrackerUtils
import app.util.AppConfigManager
import app.util.DeviceInfo
import app.util.EncodeUtil
import com.alibaba.fastjson.JSONObject
import com.brimetia.qidu.activity.BenefitCenterActivity
import com.brimetia.qidu.activity.MainActivity
import com.brimetia.qidu.bean.*
import com.brimetia.qidu.tracker.bean.*
import com.lzy.okgo.OkGo
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A payload whose fields enter the signature as uid=p and a=1.
 */
private class P(val uid: String, val a: Int)

class TrackingTest : AppTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Taps are dispatched on the decor view so they follow the same window path as real touches,
     * and page-click tracking sees them.
     */
    private fun tap(a: Activity, x: Int, y: Int) {
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x.toFloat(), y.toFloat(), 0))
        idle()
    }

    @Test
    fun screensAndTapsFromTheStartReachTheServerInBatchesOfTen() {
        // The cache is cleared so the device id is obtained again; the events must then carry the
        // id from DeviceInfo.
        TrackerIds.deviceIdCache = null
        // uid and build_id reappear as uid and channel in every event.
        AppUser.getInstance().setUser(UserBean().apply { uid = 1001; build_id = "ch001" })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val button = main.findViewById<View>(R.id.btn_welfare)
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        val x = at[0] + button.width / 2
        val y = at[1] + button.height / 2
        // The tap on the launcher is event one, and opening the welfare screen below adds
        // app_page_view as event two.
        tap(main, x, y)
        val welfare = Robolectric.buildActivity(BenefitCenterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        // Seven more taps bring the queue to nine events.
        repeat(7) { tap(welfare, 10, 10) }
        assertEquals(9, TrackerReporter.pendingEvents.size)
        // The tenth event triggers the send and empties the queue.
        tap(welfare, 10, 10)
        assertTrue(TrackerReporter.pendingEvents.isEmpty())
        waitUntil { server.events.size == 10 }

        val events = server.events
        assertEquals(listOf("page_click", "app_page_view") + List(8) { "page_click" }, events.map { it.getString("event") })
        // The percents use integer division over a 720 by 1280 screen; for example, x = 360 gives
        // 50.
        assertEquals(JSONObject(mapOf("page_key" to "MainActivity", "page_name" to main.getPageName(),
            "click_page_x" to x, "click_page_y" to y, "click_x_percent" to x * 100 / 720, "click_y_percent" to y * 100 / 1280,
            "screen_width" to 720, "screen_height" to 1280)), events[0].getJSONObject("payload"))
        val view = events[1].getJSONObject("payload")
        // Load time varies from run to run, so it is only checked to be non-negative and then
        // dropped from the comparison.
        assertTrue(view.remove("page_load_time") as Int >= 0)
        assertEquals(JSONObject(mapOf("user_type" to "normal", "page_key" to "BenefitCenterActivity", "page_name" to welfare.getPageName(),
            "current_page_key" to "BenefitCenterActivity", "current_page_name" to welfare.getPageName(),
            "referrer_page_key" to "MainActivity", "referrer_page_name" to main.getPageName())), view)
        // distinct collapses the list to one entry, which shows that every event carries the same
        // ids.
        assertEquals(listOf(listOf(TrackerIds.sessionId(), DeviceInfo.getInstance().deviceId, "1001", "ch001", "app-demo")),
            events.map { e -> listOf("sid", "device_id", "uid", "channel", "app_id").map { e[it] } }.distinct())
    }

    @Test
    fun eachReportFollowsItsFlag() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = main.findViewById<View>(R.id.btn_welfare)
        val ads = listOf(AdBannerBean().apply { advertise_code = "A"; advertise_location_code = "L" }, AdBannerBean().apply { advertise_code = "B" })
        val bp = AppConfigManager.getInstance().config.bury_point
        fun reportAll(flag: Int): List<String> {
            TrackerReporter.pendingEvents.clear()
            // Reflection sets every is_report flag to the same value, so each call's outcome
            // depends only on that value.
            BuryPointBean::class.java.fields.filter { it.name.startsWith("is_report") }.forEach { it.setInt(bp, flag) }
            TrackerReporter.reportBannerClick(view, "banner", 0, ads[0])
            TrackerReporter.reportPostClick(view, "post", 1, PostListBean().apply { ad_slot_name = "S"; ad_type = "T" })
            TrackerReporter.reportAdImpression(view, ads, "banner", 0)
            TrackerReporter.reportAdvertising(ads, "show")
            TrackerReporter.reportKeywordClick(KeywordClickBean())
            TrackerReporter.reportNavigation(NavigationBean())
            TrackerReporter.reportVideoEvent(VideoEventBean())
            TrackerReporter.reportPageClick(main, 1, 2, 3, 4, 5, 6)
            // The impression is queued later through the main looper, so 100 ms of looper time
            // lets it arrive, and it comes last.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return TrackerReporter.pendingEvents.map { it.event }
        }
        // With flag 2, five events are queued: both clicks, advertising, the page click, then the
        // impression. The keyword, navigation and video reports are left out.
        assertEquals(listOf("ad_click", "ad_click", "advertising", "page_click", "ad_impression"), reportAll(2))
        // Each event id signs the event's name too.
        TrackerReporter.pendingEvents.forEach { assertEquals(TrackerUtils.buildSignature(it), it.event_id) }
        val p = TrackerReporter.pendingEvents.map { it.payload }
        // The banner click names its slot after the page and a position counted from 1, so index 0
        // becomes 第1条. Its slot key comes from the location code and its ad id from the ad code.
        assertEquals(listOf("${main.getPageName()}的banner，第1条信息流广告", "L", "A", "banner"),
            (p[0] as AdClickBean).run { listOf(ad_slot_name, ad_slot_key, ad_id, ad_type) })
        assertEquals(listOf("S", "T"), (p[1] as AdClickBean).run { listOf(ad_slot_name, ad_type) })
        // The impression joins the codes of all its ads.
        assertEquals("A,B", (p[4] as AdImpressionBean).ad_id)
        // Flag 1 queues one event per report call, eight in all, and flag 0 queues none.
        assertEquals(8, reportAll(1).size)
        assertEquals(emptyList<String>(), reportAll(0))
    }

    @Test
    fun encryptedBatchIsStoredOnlyWithTheRightTokenAndSign() {
        // The server switches to encryption mode 1, and awaitConfig waits for the client config
        // before anything is sent.
        server.setEncryption(1)
        awaitConfig()
        fun send(): Int {
            // Requests already running are excluded, so the wait covers only this batch's upload.
            val old = OkGo.RUNNING.toList()
            repeat(10) { i -> TrackerReporter.reportKeywordClick(KeywordClickBean().apply { keyword = "k$i" }) }
            waitUntil { (OkGo.RUNNING - old).isEmpty() }
            return server.events.size
        }
        assertEquals(10, send())
        assertEquals((0..9).map { "k$it" }, server.events.map { it.getJSONObject("payload").getString("keyword") })
        val bp = server.state.getJSONObject("config").getJSONObject("bury_point")
        bp["sign_key"] = "wrong"
        // Only the server's keys change, while the client keeps the keys it loaded. The mismatch
        // makes the server store nothing new, so the count stays at 10.
        assertEquals(10, send())
        // The sign key is restored before the authentication key is broken, so each rejection has
        // a single cause.
        bp["sign_key"] = AppConfigManager.getInstance().config.bury_point.sign_key
        bp["authentication_key"] = "wrong"
        assertEquals(10, send())
    }

    @Test
    fun eventIdSignsSortedFieldsAndTheTokenHoldsForItsPeriod() {
        val bean = BaseTrackBean().apply {
            device_brand = null; device_model = null; uid = "9"; client_ts = 5; event = "e"; event_id = "old"; payload = P("p", 1)
        }
        // Null brand and model and the old event_id are left out. Payload fields are merged in,
        // with the payload's uid p replacing the bean's 9, and the keys are sorted.
        assertEquals(EncodeUtil.encode("a=1&client_ts=5&device=Android&event=e&uid=p"), TrackerUtils.buildSignature(bean))
        val bp = AppConfigManager.getInstance().config.bury_point
        val hourly = TrackerUtils.buildAuthToken()
        bp.authentication_time = "soon"
        // An authentication_time that cannot serve as a period gives the same token as before.
        assertEquals(hourly, TrackerUtils.buildAuthToken())
        // A value of 1 makes the token change soon enough for waitUntil to see a new one.
        bp.authentication_time = "1"
        val now = TrackerUtils.buildAuthToken()
        waitUntil { TrackerUtils.buildAuthToken() != now }
    }
}
