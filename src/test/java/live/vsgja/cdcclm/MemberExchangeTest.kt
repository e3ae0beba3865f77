/*
 * Drives the member exchange screen, opened from the launcher's entry, against the server's
 * exchange items and records. The points, records and status properties read the screen again on
 * each access, so they always show its current state. open must run first because it sets a. The
 * tests cover a successful exchange with a busy guard, refusals for too few points and for server
 * errors, the error layout with retry before the first load, and each shape of records reply the
 * screen accepts.
 */
package live.vsgja.cdcclm

import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.brimetia.qidu.activity.MainActivity
import com.brimetia.qidu.activity.MemberExchangeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MemberExchangeTest : AppTest() {
    private lateinit var a: MemberExchangeActivity
    private val points get() = a.findViewById<TextView>(R.id.tv_current_points).text.toString()
    /**
     * This is the adapter's item count, not the number of visible rows, so it also counts records
     * that are off screen.
     */
    private val records get() = a.findViewById<RecyclerView>(R.id.recycler_records).adapter!!.itemCount
    private val status get() = shownIn(a.findViewById(R.id.multiple_status_layout))

    /** Opens the screen from the launcher's entry, logged in. */
    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get().let { main ->
        logIn()
        main.findViewById<View>(R.id.btn_member_exchange).performClick()
        // Robolectric only records the intent the entry started, so the screen is built from
        // nextStartedActivity to receive the same extras.
        Robolectric.buildActivity(MemberExchangeActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { a = it.get() }
    }

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, and !! makes
     * such a row fail the test at once.
     */
    private fun cell(i: Int) = a.findViewById<RecyclerView>(R.id.recycler_exchange).findViewHolderForAdapterPosition(i)!!.itemView

    private fun tap(i: Int) = cell(i).findViewById<View>(R.id.btn_exchange).performClick()

    /**
     * The latest dialog must be an AlertDialog, and its positive button confirms the exchange.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()

    @Test
    fun exchangesAnAffordableItem() {
        open()
        // Two records are seeded on the server, so waiting for them means the first load has
        // finished.
        waitUntil { records == 2 }
        assertEquals("250", points)
        tap(0)
        // Keeping the lock through confirm and the second tap makes sure the exchange is still
        // running when tap(1) arrives, so the busy toast is certain to appear.
        synchronized(server) { // holds the server's reply
            confirm()
            // Runs the posted main-thread work so the row's selected state is applied before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(cell(0).isSelected) // marked while its exchange runs
            tap(1) // busy while the exchange runs
        }
        assertEquals("请等待当前操作完成", toast())
        // A successful exchange adds one record and takes 250 down to 150, so item 0 costs 100.
        waitUntil { records == 3 && points == "150" }
        assertEquals("兑换成功", toast())
        assertFalse(cell(0).isSelected)
    }

    @Test
    fun refusesShortPointsAndToastsServerFailure() {
        open()
        waitUntil { records == 2 }
        tap(1) // 300 > the 250 shown
        assertEquals("积分不足", toast())
        // No confirm dialog appears, so the points check happens before the user is asked.
        assertNull(ShadowDialog.getLatestDialog())
        // Removing the first item on the server makes the exchange of row 0, still shown, fail on
        // the server side.
        server.state.getJSONArray("exchange_items").removeAt(0)
        tap(0)
        confirm()
        waitUntil { toast() == "兑换项目不存在" }
        // The failure leaves the record list at its two entries.
        assertEquals(2, records)
    }

    @Test
    fun errorLayoutWithRetryOnlyBeforeFirstLoad() {
        // Without exchange_items the first load fails, so the error layout with its retry text
        // appears.
        val items = server.state.remove("exchange_items")
        val c = open()
        waitUntil { (status.singleOrNull() as? TextView)?.text == "加载失败，点击重试" }
        server.state["exchange_items"] = items
        status.single().performClick()
        waitUntil { records == 2 }
        assertTrue(a.findViewById<View>(R.id.recycler_exchange).isShown)
        server.state.remove("exchange_items")
        val shown = ShadowToast.shownToastCount()
        // Pause then resume triggers a reload. The toast count taken before it tells the new toast
        // apart from earlier ones.
        c.pause().resume()
        waitUntil { ShadowToast.shownToastCount() > shown }
        assertEquals("暂无兑换项目", toast())
        // After one successful load, a failed reload only shows the empty toast and keeps the list
        // visible instead of switching to the error layout.
        assertTrue(a.findViewById<View>(R.id.recycler_exchange).isShown)
    }

    @Test
    fun readsEachRecordShape() {
        val c = open()
        waitUntil { records == 2 }
        val r = server.state.getJSONArray("exchange_records")
        val empty = a.findViewById<View>(R.id.tv_empty_records)
        // There are three reply shapes. In the first, data is an array of one record. In the
        // second, data is an empty object and the records sit under list. The third is a plain
        // string. The expected counts are 1, 2 and 0.
        for ((shape, n) in listOf(JSONObject(mapOf("data" to r.subList(0, 1))) to 1,
                JSONObject(mapOf("data" to JSONObject(), "list" to r)) to 2, "x" to 0)) {
            server.state["exchange_records"] = shape
            c.pause().resume()
            waitUntil { records == n }
            // The empty-records view is visible only when the count is zero.
            assertEquals(n == 0, empty.visibility == View.VISIBLE)
        }
    }
}
