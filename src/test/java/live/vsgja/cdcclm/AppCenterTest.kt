package live.vsgja.cdcclm

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracker.TrackerReporter
import com.brimetia.qidu.bean.AppCenterItemBean
import com.brimetia.qidu.fragment.welfare.AppCenterFragment
import com.brimetia.qidu.view.list.BaseListViewAdapter.ViewRenderType
import com.youth.banner.Banner
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class AppCenterTest : BenefitCenterTest() {
    private val list get() = fragment<AppCenterFragment>().listHelper!!

    private fun tracked() = TrackerReporter.pendingEvents.map { it.event } + server.events.map { it.getString("event") }

    @Test
    fun appCenterTabShowsBannerAndHotApps() {
        open(1)
        waitUntil { list.adapter.itemCount > 0 }
        val rv = list.recyclerView!!
        assertEquals(listOf(1, 2, 3, 3, 3, 3), list.adapter.items.map { it!!.viewRenderType })
        assertEquals("热门应用", row(rv, 1).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("应用11", row(rv, 2).findViewById<TextView>(R.id.tv_app_name).text.toString())
        val banner = row(rv, 0).findViewById<Banner<*, *>>(R.id.banner)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        waitUntil { "ad_impression" in tracked() && "advertising" in tracked() }
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        pages.findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
        waitUntil { "ad_click" in tracked() }
        assertEquals(server.baseUrl() + "/h5/ad/1", started()!!.dataString)
        row(rv, 3).performClick()
        assertEquals(server.baseUrl() + "/h5/app/12", started()!!.dataString)
    }

    @Test
    fun rowsFollowParseDataAndSpans() {
        open(1)
        waitUntil { list.adapter.itemCount > 0 }
        fun parsed(ads: String, apps: Int) = mutableListOf<ViewRenderType?>().also {
            fragment<AppCenterFragment>().parseData("{\"banner\":$ads,\"apps\":${(1..apps).map { "{}" }}}", it)
        }.map { it!!.viewRenderType }
        // No ads, no banner; title and rows only past the tenth app.
        assertEquals(listOf(2, 3), parsed("[]", 11))
        assertEquals(listOf(1), parsed("[{}]", 10))
        // A grid cell (type 4) takes one of five spans; the cell with no link opens nothing.
        val cells = listOf("http://x/c", "").map { url -> AppCenterItemBean().apply { viewRenderType = 4; title = "c"; link_url = url } }
        list.adapter.refreshAddItems(list.adapter.items.take(1) + cells)
        val spans = (list.recyclerView!!.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(5, 1, 1), (0..2).map { spans.getSpanSize(it) })
        row(list.recyclerView!!, 2).performClick()
        assertNull(started())
        row(list.recyclerView!!, 1).performClick()
        assertEquals("http://x/c", started()!!.dataString)
    }
}
