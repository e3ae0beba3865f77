/*
 * Every test class here extends it. Robolectric runs on a fixed 360x640 dp xhdpi screen, one
 * StubServer serves the whole run, and each test starts with cleared process-wide holders and a
 * freshly loaded app config. The helpers keep tests in step with asynchronous replies. waitUntil
 * polls the main looper against a deadline, settle idles it a few times with pauses, and
 * requestsInFlight lets setup wait out requests left over from before.
 */
package live.vsgja.cdcclm

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.tracker.TrackerReporter
import app.util.ApiHelper
import app.util.AppConfigManager
import app.util.DeviceInfo
import com.alibaba.fastjson.JSON
import com.brimetia.qidu.bean.AppUser
import com.brimetia.qidu.bean.UserBean
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.StubServer

/**
 * Base of the app's tests: the backend stand-in up, fresh from its seed for each test, and the app
 * pointed at it before the Application starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    companion object {
        /**
         * Kept in the companion, which is static, so the first class to run starts the server and
         * later classes reuse it.
         */
        lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The server is started at most once per JVM; later classes only point ApiHelper at it
            // again.
            if (!::server.isInitialized) server = StubServer.start(0)
            ApiHelper.setBaseUrl(server.baseUrl())
        }
    }

    @Before
    fun freshState() {
        // The Application's own config load has already gone out: its answer, from the last test's
        // server state, lands before the one that awaitConfig asks for after the reset.
        requestsInFlight().forEach { it.join() }
        server.reset()
        // Process-wide holders outlive a test's Application: begin each test without them.
        AppUser::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        TrackerReporter.pendingEvents.clear()
        // The config loads last, against the state that was just reset.
        awaitConfig()
    }

    /** Runs the main looper until the condition holds (replies arrive on it from other threads), 20 s at most. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The deadline is checked only after the condition, so a condition that already holds
            // passes. The sleep keeps the loop from spinning.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** The OkGo stand-in's request threads still running. */
    fun requestsInFlight() = Thread.getAllStackTraces().keys.filter { it.name == "okgo-post" }

    /** Lets every request in flight answer. */
    fun settle() {
        // Three rounds of a 100 ms sleep followed by an idle give a reply, and any request it
        // triggers, time to land. Unlike waitUntil, it checks nothing.
        repeat(3) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Logged in as the seed's user, as LoginActivity leaves it. */
    fun logIn() {
        DeviceInfo.getInstance().setToken("t")
        // The seed user's {base} token is replaced by the server URL, so any links in the user
        // point at the server.
        AppUser.getInstance().setUser(JSON.parseObject(server.state.getString("user").replace("{base}", server.baseUrl()), UserBean::class.java))
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The children of a status layout that are on screen: its content, or the one state view shown. */
    fun shownIn(layout: ViewGroup?): List<View> = layout?.let { l -> (0 until l.childCount).map(l::getChildAt).filter { it.isShown } }.orEmpty()

    fun awaitConfig() {
        var done = false
        // The flag is set by the load callback, and waitUntil idles the main looper until that
        // callback runs.
        AppConfigManager.getInstance().load { done = true }
        waitUntil { done }
    }
}
