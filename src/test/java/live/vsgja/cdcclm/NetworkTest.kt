/*
 * Checks how ResultCallback routes ApiService replies to its entry points, using the server for
 * real replies and a closed local port for transport failure. send records each callback entry in
 * order and waits until onResult arrives. onResult comes last on every path, so the list is
 * complete when send returns. The second test reruns the application's onCreate and waits for the
 * config it fetches.
 */
package live.vsgja.cdcclm

import app.net.ApiService
import app.net.ResultCallback
import app.util.ApiHelper
import app.util.AppConfigManager
import com.brimetia.qidu.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

class NetworkTest : AppTest() {
    /** Sends a request and lists the callback entries that its reply reaches. */
    private fun send(request: (ResultCallback) -> Unit): List<String> {
        val calls = mutableListOf<String>()
        // onFailure and onNetworkError call super so the base handling still runs, including the
        // toast that is checked below.
        request(object : ResultCallback(RuntimeEnvironment.getApplication(), false) {
            override fun onSuccess(data: String, msg: String, a: Boolean, b: Boolean) { calls += "success $data" }
            override fun onFailure(code: Int, msg: String) { super.onFailure(code, msg); calls += "failure $code $msg" }
            override fun onNetworkError() { super.onNetworkError(); calls += "network" }
            override fun onResult(data: String, msg: String, isOk: Boolean, isNetError: Boolean) { calls += "result $data|$msg $isOk $isNetError" }
        })
        // Waiting for onResult covers the success, failure and network error paths alike.
        waitUntil { calls.any { it.startsWith("result") } }
        return calls
    }

    @Test
    fun replyCodeOrTransportErrorPicksTheCallbackPath() {
        val text = "任务完成，获得30积分"
        assertEquals(listOf("success $text", "result $text| true false"), send { ApiService.finishAppTask(103, it) })
        // The same task is sent twice. The first call completes it, and its message arrives as
        // data. The second gets code 0 with the message, so data in onResult is empty.
        assertEquals(listOf("failure 0 任务已完成", "result |任务已完成 false false"), send { ApiService.finishAppTask(103, it) })
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast())
        val records = send { ApiService.getExpRecords(it) }[0]
        // Only the start of the JSON array is compared, because the records themselves come from
        // the server's state.
        assertEquals("success [{", records.take(10))

        // Binding port 0 picks a free port. Closing the socket straight away leaves a port with no
        // listener, so requests fail at connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        ApiHelper.setBaseUrl("http://127.0.0.1:$closedPort")
        try {
            val error = ResultCallback.NETWORK_ERROR
            assertEquals(listOf("network", "result |$error false true"), send { ApiService.getMyPoints(it) })
            assertEquals(error, ShadowToast.getTextOfLatestToast())
        } finally {
            // The base URL in ApiHelper is global, so finally restores it before later tests run.
            ApiHelper.setBaseUrl(server.baseUrl())
        }
    }

    @Test
    fun applicationStartLoadsTheConfig() {
        // Changing the served config before onCreate proves that startup fetches the config again
        // instead of keeping an earlier copy.
        server.state.getJSONObject("config").getJSONObject("upgrade_fail").put("title", "changed")
        (RuntimeEnvironment.getApplication() as App).onCreate()
        waitUntil { AppConfigManager.getInstance().config.upgrade_fail.title == "changed" }
        // The config's click path is the server's base URL followed by /api/track/collect.
        assertEquals(server.baseUrl() + "/api/track/collect", AppConfigManager.getInstance().config.bury_point.click_transit_path)
    }
}
