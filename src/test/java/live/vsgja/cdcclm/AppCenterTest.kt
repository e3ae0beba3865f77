/*
 * Checks the app-center tab of the benefit-center page. It covers the rows parseData builds from
 * the server's app-center data, their view types and grid spans, and what tapping the banner, grid
 * cells and list rows opens or reports.
 */
package live.vsgja.cdcclm

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracker.TrackerReporter
import com.brimetia.qidu.fragment.welfare.AppCenterFragment
import com.brimetia.qidu.view.list.BaseListViewAdapter.ViewRenderType
import com.youth.banner.Banner
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AppCenterTest : BenefitCenterTest() {
    /**
     * This is a getter, so each use looks the fragment and its list helper up again.
     */
    private val list get() = fragment<AppCenterFragment>().listHelper!!

    /**
     * Combines events still queued in TrackerReporter with those the server has received, so an
     * event counts whether or not it has been sent yet.
     */
    private fun tracked() = TrackerReporter.pendingEvents.map { it.event } + server.events.map { it.getString("event") }

    private fun name(v: android.view.View) = v.findViewById<TextView>(R.id.tv_app_name).text.toString()

    @Test
    fun appCenterTabShowsBannerGridAndHotApps() {
        open(1)
        waitUntil { list.adapter.itemCount > 0 }
        val rv = list.recyclerView!!
        // View types in order: 1 for the banner, ten 4s for grid cells, 2 for the hot-apps title
        // and 3 for each app row after it.
        assertEquals(listOf(1) + List(10) { 4 } + listOf(2, 3, 3, 3, 3), list.adapter.items.map { it!!.viewRenderType })
        assertEquals("应用1", name(row(rv, 1)))
        // Row 2 is the second app, so tapping it opens its /h5/app/2 link.
        row(rv, 2).performClick()
        assertEquals(server.baseUrl() + "/h5/app/2", started()!!.dataString)
        assertEquals("热门应用", row(rv, 11).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("应用11", name(row(rv, 12)))
        val banner = row(rv, 0).findViewById<Banner<*, *>>(R.id.banner)
        // Lets 150 ms of main-looper time pass so the banner's timed work runs before the wait for
        // the tracking events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        waitUntil { "ad_impression" in tracked() && "advertising" in tracked() }
        // Banner pages live in the RecyclerView inside its ViewPager2, so the current page's view
        // is found there and clicked.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
        waitUntil { "ad_click" in tracked() }
        assertEquals(server.baseUrl() + "/h5/ad/1", started()!!.dataString)
        // Row 12 shows app 11, so row 13 is app 12.
        row(rv, 13).performClick()
        assertEquals(server.baseUrl() + "/h5/app/12", started()!!.dataString)
    }

    @Test
    fun rowsFollowParseDataAndSpans() {
        // The first app's link_url is emptied before loading, so the grid cell at row 1 has no
        // link.
        server.state.getJSONObject("appcenter").getJSONArray("apps").getJSONObject(0).put("link_url", "")
        open(1)
        waitUntil { list.adapter.itemCount > 0 }
        // Builds the JSON by hand. Kotlin's List.toString turns the apps into [{}, {}, …], which
        // is valid JSON, and parseData appends rows to the list it is given.
        fun parsed(ads: String, apps: Int) = mutableListOf<ViewRenderType?>().also {
            fragment<AppCenterFragment>().parseData("{\"banner\":$ads,\"apps\":${(1..apps).map { "{}" }}}", it)
        }.map { it!!.viewRenderType }
        // No ads, no banner; the first ten apps are grid cells, the title and rows only past the tenth.
        assertEquals(List(10) { 4 } + listOf(2, 3), parsed("[]", 11))
        // One ad puts a banner first, and ten apps produce no title and no rows.
        assertEquals(listOf(1) + List(10) { 4 }, parsed("[{}]", 10))
        // A grid cell takes one of five spans, so five share a row; the cell with no link opens nothing.
        val spans = (list.recyclerView!!.layoutManager as GridLayoutManager).spanSizeLookup
        // Positions 0 and 11 are the banner and the title, each filling a whole row.
        assertEquals(listOf(5, 1, 1, 5), listOf(0, 1, 10, 11).map { spans.getSpanSize(it) })
        row(list.recyclerView!!, 1).performClick()
        assertNull(started())
    }
}
