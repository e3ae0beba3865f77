/*
 * Robolectric tests of the benefit center screen and its welfare list. BenefitCenterTest builds
 * MainActivity, calls BenefitCenterActivity.start on it, then builds the new activity from the
 * Intent recorded on MainActivity's shadow, so the screen starts with the extras the app gives it.
 * WelfareCenterTest reads the welfare fragment's list adapter, where each item carries a render
 * type that marks its row. It then clicks rows and cells and checks the screens, dialogs and
 * toasts that follow. The server.state JSON sets what each load returns, so tests change it before
 * opening or reloading. Answers come back later on the main thread, so steps wait with waitUntil
 * or settle before checking.
 */
package live.vsgja.cdcclm

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ui.hint.LoginHintDialog
import app.ui.hint.SignRuleDialog
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.brimetia.qidu.activity.*
import com.brimetia.qidu.bean.*
import com.brimetia.qidu.event.MainCurIndexEvent
import com.brimetia.qidu.event.SignInTaskDataChangeEvent
import com.brimetia.qidu.fragment.welfare.AppCenterFragment
import com.brimetia.qidu.fragment.welfare.WelfareCenterFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens the welfare center the way the app does and reaches into its pages. */
abstract class BenefitCenterTest : AppTest() {
    /**
     * Set by open() and by tabsSwitchPagesAndNameThePage. fragment() and started() read it, so a
     * screen must be opened before either is called.
     */
    lateinit var activity: BenefitCenterActivity

    /**
     * start() only records the Intent on MainActivity's shadow. Building from nextStartedActivity
     * is what lets the tab passed to start reach the new activity.
     */
    fun open(tab: Int): BenefitCenterActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        BenefitCenterActivity.start(main, tab)
        activity = Robolectric.buildActivity(BenefitCenterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        return activity
    }

    /**
     * Returns the first attached fragment of type F. It throws NoSuchElementException when none is
     * attached yet, so call it only after open().
     */
    inline fun <reified F> fragment(): F = activity.supportFragmentManager.fragments.filterIsInstance<F>().first()

    /** The row at position, laid out. */
    fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        // findViewHolderForAdapterPosition gives null until the scrolled-to row is bound and laid
        // out. This wait is what makes the !! below hold.
        waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Each call takes the next recorded start off the shadow's queue, so a second call gives the
     * following Intent or null. Read it once per click.
     */
    fun started(): Intent? = shadowOf(activity).nextStartedActivity

    /**
     * This is the latest Dialog shown, even if it was dismissed since, which is why tests also
     * check isShowing.
     */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
}

class WelfareCenterTest : BenefitCenterTest() {
    /**
     * These getters look the helper up again on every access, so they follow reloads. They throw
     * while listHelper or its recyclerView is null.
     */
    private val list get() = fragment<WelfareCenterFragment>().listHelper!!
    private val rv get() = list.recyclerView!!

    private fun openLoaded() {
        open(0)
        // The first resume loads twice (loadData and the resume refresh): let both answer.
        repeat(2) {
            // 103 is the type that malformedExchangeListLeavesNoExchangeRow shows missing when the
            // exchange list is bad. Waiting for it therefore also waits for the exchange answer.
            waitUntil { 103 in types() }
            settle()
        }
    }

    /**
     * Gives the render type of each adapter item in list order; tests compare whole lists to check
     * which rows exist and where.
     */
    private fun types() = list.adapter.items.map { it.viewRenderType }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun taskAction(position: Int): View {
        // Row 3 is the task section. Its inner list has one cell per entry of server.state tasks,
        // in order, so position is the task index; test taskRowsActByStatusAndType reads index 9
        // on both sides.
        val tasks = row(rv, 3).findViewById<RecyclerView>(R.id.recyclerView)
        return row(tasks, position).findViewById(R.id.btn_task_action)
    }

    @Test
    fun tabsSwitchPagesAndNameThePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Starts the screen from the welfare button instead of open(), so this also checks the
        // Intent that button sends.
        main.findViewById<View>(R.id.btn_welfare).performClick()
        activity = Robolectric.buildActivity(BenefitCenterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // The indicator's first child holds one child per tab, and each tab's title is found by id
        // inside it.
        val row = activity.findViewById<ViewGroup>(R.id.indicator).getChildAt(0) as ViewGroup
        val tabs = (0..1).map { row.getChildAt(it).findViewById<TextView>(R.id.tv_tab_title) }
        assertEquals(listOf("福利中心", "应用中心"), tabs.map { it.text.toString() })
        assertEquals(0, pager.currentItem)
        assertEquals("福利中心-福利中心", activity.getPageName())
        assertEquals(Color.WHITE, tabs[0].currentTextColor)
        assertNull(tabs[1].background)
        row.getChildAt(1).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals("福利中心-应用中心", activity.getPageName())
        assertEquals(Color.WHITE, tabs[1].currentTextColor)
        assertNotEquals(Color.WHITE, tabs[0].currentTextColor)
        assertNotNull(tabs[1].background)
        // The page shown loads on its first resume.
        waitUntil { fragment<AppCenterFragment>().listHelper!!.adapter.itemCount > 0 }
        // The tab index is clamped.
        assertEquals(1, open(5).findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals("福利中心-福利中心", open(-1).getPageName())
    }

    @Test
    fun welfareListShowsHeaderPromoTasksAndExchange() {
        openLoaded()
        // Rows are header (100), promo (101), sign-in (102), task section (104) and exchange
        // (103), so the exchange row comes last though its type is lower.
        assertEquals(listOf(100, 101, 102, 104, 103), types())
        assertEquals("登录/注册", text(row(rv, 0), R.id.tv_user_name))
        assertEquals("剩余观看次数：3/5", text(row(rv, 0), R.id.tv_watch_num))
        val section = row(rv, 3)
        assertEquals("2", text(section, R.id.tv_invite_count))
        assertEquals("250", text(section, R.id.tv_my_points))
        // The task section has 11 cells, one per task in server.state; the exchange grid in row 4
        // has 3.
        assertEquals(11, section.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(3, row(rv, 4).findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // Header, promo and exchange-VIP button stop at the login gate when logged out.
        val gated = listOf(row(rv, 0), row(rv, 1).findViewById(R.id.tv_vip_promo), row(rv, 3).findViewById<View>(R.id.btn_exchange_vip))
        for (v in gated) {
            // Dismissing first means dialog() reports this click's gate and not the previous one.
            dialog()?.dismiss()
            v.performClick()
            assertTrue(dialog() is LoginHintDialog && dialog()!!.isShowing)
            assertNull(started())
        }
        // Once logged in, the same promo and exchange views start screens instead of showing the
        // gate.
        logIn()
        gated[1].performClick()
        val charge = started()!!
        assertEquals(ChargeActivity::class.java.name, charge.component!!.className)
        // The promo passes type 0, the same value task cell 5 passes in
        // taskRowsActByStatusAndType.
        assertEquals(0, charge.getIntExtra("type", -1))
        gated[2].performClick()
        assertEquals(MemberExchangeActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun vipSeesNoPromoAndNoTasksMeansNoSection() {
        // Both state changes are made before openLoaded, so the first loads already see them.
        server.state.getJSONObject("user").put("is_vip", true)
        server.state.getJSONArray("tasks").clear()
        logIn()
        openLoaded()
        // A VIP gets no promo row (101), and an empty task list gives no task section (104).
        assertEquals(listOf(100, 102, 103), types())
        assertEquals("小福", text(row(rv, 0), R.id.tv_user_name))
        assertEquals("可无限观影", text(row(rv, 0), R.id.tv_watch_num))
    }

    @Test
    fun malformedExchangeListLeavesNoExchangeRow() {
        // A plain string stands where item objects are expected. The exchange row (103) must stay
        // out while the other rows still load.
        server.state["exchange_items"] = JSONArray(listOf("维护中"))
        open(0)
        // This waits on 104 and not 103, because 103 never arrives in this test.
        waitUntil { 104 in types() }
        // Each list answer fetches the exchange items: let every request and its answer run.
        repeat(3) { waitUntil { requestsInFlight().isEmpty() } }
        assertEquals(listOf(100, 101, 102, 104), types())
    }

    @Test
    fun reloadEventKeepsTheScrollPosition() {
        openLoaded()
        // Scrolling 900 px first means a jump back to the top or a shifted row would show in the
        // checks below.
        rv.scrollBy(0, 900)
        val lm = rv.layoutManager as LinearLayoutManager
        val first = lm.findFirstVisibleItemPosition()
        val top = lm.findViewByPosition(first)!!.top
        // A changed value that the reload displays lets the wait tell the new list from the old.
        // The size check of 5 rules out a list that is only partly rebuilt.
        server.state.getJSONObject("welfare").put("invited_num", 7)
        EventBus.getDefault().post(SignInTaskDataChangeEvent())
        waitUntil { (list.adapter.items[3] as WelfareTaskSectionBean).inviteCount == 7 && types().size == 5 }
        assertEquals(first, lm.findFirstVisibleItemPosition())
        // Matching both the first row and its pixel top proves the reload kept the exact scroll
        // offset, not just the row.
        assertEquals(top, lm.findViewByPosition(first)!!.top)
    }

    @Test
    fun taskRowsActByStatusAndType() {
        val posted = mutableListOf<Any>()
        // This subscriber collects the tabName of each MainCurIndexEvent. It is registered only
        // around the type 15 click, so earlier clicks add nothing.
        val sub = object {
            @Subscribe fun on(e: MainCurIndexEvent) { posted += e.tabName }
        }
        openLoaded()
        taskAction(0).performClick() // type 1
        assertTrue(dialog() is LoginHintDialog)
        dialog()!!.dismiss()
        taskAction(9).performClick() // status 2, logged out: the gate, no claim
        assertTrue(dialog()!!.isShowing)
        // settle lets any request the click could have sent finish. Task 9 still at
        // progress_status 2 then shows that no claim went out while logged out.
        settle()
        assertEquals(2, server.state.getJSONArray("tasks").getJSONObject(9).getIntValue("progress_status"))
        // Cells 3 to 6 each start a screen. The two ChargeActivity cells pass type position - 5,
        // so cell 5 gives 0 and cell 6 gives 1.
        for ((position, screen) in listOf(3 to PostActivity::class, 4 to MyQRCodeActivity::class, 5 to ChargeActivity::class, 6 to ChargeActivity::class)) {
            taskAction(position).performClick()
            val intent = started()!!
            assertEquals(screen.java.name, intent.component!!.className)
            if (screen == ChargeActivity::class) assertEquals(position - 5, intent.getIntExtra("type", -1))
        }
        taskAction(8).performClick() // type 99
        assertEquals("请先去完成任务", toast())
        assertFalse(taskAction(10).isEnabled) // status 3
        taskAction(2).performClick() // type 3: link, then the task finishes
        assertEquals(server.baseUrl() + "/h5/app/1", started()!!.dataString)
        waitUntil { toast() == "任务完成，获得30积分" }
        logIn()
        // Now logged in, the same status-2 cell claims. The second wait sees the reload set task
        // 9's status to 3.
        taskAction(9).performClick() // status 2: claim, then reload
        waitUntil { toast() == "领取成功，获得20积分" }
        waitUntil { (list.adapter.items[3] as WelfareTaskSectionBean).taskItems!![9].progress_status == 3 }
        EventBus.getDefault().register(sub)
        // The finally block unregisters even when an assertion fails, so this subscriber cannot
        // stay on the default EventBus for later tests.
        try {
            taskAction(7).performClick() // type 15
            assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
            assertEquals(listOf(activity.getString(R.string.str_community)), posted)
            assertTrue(activity.isFinishing)
        } finally {
            EventBus.getDefault().unregister(sub)
        }
    }

    @Test
    fun exchangeCellChecksLoginAndPoints() {
        openLoaded()
        val grid = row(rv, 4).findViewById<RecyclerView>(R.id.recyclerView)
        fun cell(i: Int) = row(grid, i).findViewById<View>(R.id.btn_exchange_action)
        cell(0).performClick()
        assertTrue(dialog() is LoginHintDialog)
        logIn()
        // The cell costs 300 against 250 points, so it fails with a toast instead of a request.
        cell(1).performClick() // 300 > 250
        assertEquals("积分不足", toast())
        // The cell costs 100 of the 250 points, so the exchange succeeds and leaves 150.
        cell(0).performClick() // 100
        waitUntil { toast() == "兑换成功" }
        // The points change reaches the task section.
        waitUntil { (list.adapter.items[3] as WelfareTaskSectionBean).myPoints == 150L }
        // This also checks the bound view, not only the bean.
        assertEquals("150", text(row(rv, 3), R.id.tv_my_points))
    }

    @Test
    fun signInDayRowSignsAClickableDay() {
        openLoaded()
        val v = row(rv, 2)
        assertEquals("已累计签到2天", text(v, R.id.tv_sign_in_day))
        v.findViewById<View>(R.id.tv_rule).performClick()
        assertTrue(dialog() is SignRuleDialog)
        val days = v.findViewById<RecyclerView>(R.id.recyclerView)
        // Day cell 3 is refused with a toast. Cell 2 signs, and the reload raises sign_total from
        // 2 to 3.
        row(days, 3).performClick()
        assertEquals("当前天无法签到", toast())
        row(days, 2).performClick()
        waitUntil { toast() == "签到成功" }
        // The reload event refetches the list, and the row shows the new count.
        waitUntil { (list.adapter.items[2] as TaskTopBean).sign_total == 3 }
        assertEquals("已累计签到3天", text(row(rv, 2), R.id.tv_sign_in_day))
    }

    @Test
    fun dailyTaskListRowReceivesATask() {
        openLoaded()
        // A type-0 DailyTaskBean built from the same tasks JSON the server holds. It is appended
        // by hand at position 5, since the loaded list has no such row.
        val bean = DailyTaskBean().apply {
            viewRenderType = 0
            taskItemBeanList = JSON.parseArray(server.state.getString("tasks"), DailyTaskItemBean::class.java)
        }
        list.adapter.addItems(listOf(bean))
        val cells = row(rv, 5).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("登录账号 +5", text(row(cells, 0), R.id.tv_title))
        assertEquals("已领取", text(row(cells, 10), R.id.tv_status))
        assertEquals("领取", text(row(cells, 0), R.id.tv_status))
        row(cells, 0).performClick()
        waitUntil { toast() == "领取成功，获得5积分" }
        // After the claim, the hand-added type-0 item is gone, which shows the claim's reload
        // rebuilt the list from the server.
        waitUntil { 0 !in types() }
    }
}
