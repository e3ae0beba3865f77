/*
 * Drives the AI-friend screens under Robolectric against the test server. It covers character
 * detail and its unlock branches, the create-option grid, swipeable chat rows, the draw-history
 * popup and the group-chat menu. Every bus event posted during a test is collected by Caught, and
 * every activity a test builds is kept in screens so close can destroy it. Assertions read both
 * the UI and server.state, the server's JSON after the app's requests. waitUntil and settle let
 * replies land on the main looper first.
 */
package live.vsgja.cdcclm

import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.event.ai.AiDrawEvent
import app.ui.item.ChatConversationHolder
import app.util.PopupHelper
import app.util.TimeFormatter
import com.alibaba.fastjson.JSON
import com.brimetia.qidu.activity.AiFriendChatActivity
import com.brimetia.qidu.activity.AiFriendDetailActivity
import com.brimetia.qidu.activity.ChargeActivity
import com.brimetia.qidu.activity.ChatGroupDetailActivity
import com.brimetia.qidu.activity.MainActivity
import com.brimetia.qidu.adapter.AiFriendCreateAdapter
import com.brimetia.qidu.ai.bean.AiDrawHisBean
import com.brimetia.qidu.bean.CharacterChatDao
import com.brimetia.qidu.bean.CharacterOptBean
import com.brimetia.qidu.dialog.AiDrawPopup
import com.brimetia.qidu.dialog.ChatGroupPopupWindow
import com.brimetia.qidu.event.ChatGroupEvent
import com.brimetia.qidu.event.EventAiChatBuy
import com.brimetia.qidu.event.EventAiChatDelete
import com.brimetia.qidu.event.EventAiChatTop
import com.brimetia.qidu.view.list.BaseListViewAdapter
import com.brimetia.qidu.view.list.VHDelegateImpl
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Records every event posted on the bus. */
class Caught {
    /**
     * Events are kept in the order they were posted, so tests can assert a sequence.
     */
    val events = mutableListOf<Any>()
    /**
     * Subscribing to Any receives every posted event, because EventBus by default also delivers to
     * subscribers of a supertype.
     */
    @Subscribe fun on(e: Any) { events += e }
}

class AiFriendTest : AppTest() {
    /**
     * JUnit builds a new test object for each test method, so every test gets its own empty
     * Caught.
     */
    private val caught = Caught()
    /**
     * Destroyed in close, so no activity outlives the test that built it.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /**
     * Registered before each test and unregistered in close, so a test sees only the events posted
     * while it ran.
     */
    @Before fun listen() = EventBus.getDefault().register(caught)

    @After fun close() {
        EventBus.getDefault().unregister(caught)
        screens.forEach { it.destroy() }
    }

    /**
     * setup drives the activity through create, start and resume and makes it visible, so the
     * returned MainActivity is on screen.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }.get()

    /**
     * Goes through AiFriendDetailActivity.start so the intent is the one the app builds. That
     * intent is taken from the application's shadow and used to build the activity.
     */
    private fun open(id: Int): AiFriendDetailActivity {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        AiFriendDetailActivity.start(app, id)
        val c = Robolectric.buildActivity(AiFriendDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        screens += c
        // The detail request is asynchronous, so the caller gets the activity only after
        // characterDetail has been filled.
        return c.get().also { a -> waitUntil { a.characterDetail != null } }
    }

    /**
     * Checks the latest dialog's message before pressing confirm, so a wrong branch fails here
     * instead of confirming the wrong prompt.
     */
    private fun confirm(text: String) = ShadowDialog.getLatestDialog().run {
        assertEquals(text, findViewById<TextView>(R.id.tv_content).text.toString())
        findViewById<View>(R.id.btn_confirm).performClick()
    }

    /**
     * Assumes the server's characters array holds id n at index n-1, so id 2 is index 1.
     */
    private fun character(id: Int) = server.state.getJSONArray("characters").getJSONObject(id - 1)

    /**
     * Returns the drawable resource a view's background was created from, which tells the button
     * styles apart.
     */
    private fun bg(v: View) = shadowOf(v.background).createdFromResId

    @Test
    fun detailShowsCharacterAndFreeUnlockReloadsIt() {
        val a = open(2)
        // Every text field on the detail page is compared as one list, so a mismatch shows all the
        // fields at once.
        assertEquals(listOf("小美", "与64人正在热聊", "人工智能女友", "小美，温柔体贴", "喜欢聊天和旅行的小美", "解锁女友 剩余免费1次"),
            listOf(a.nameText, a.chatNumText, a.typeText, a.descText, a.infoText, a.startText).map { it.text.toString() })
        assertEquals(3, a.avatarsLayout.childCount)
        // Tapping the banner cover opens a dialog, which is dismissed here. That way confirm later
        // reads the unlock prompt as the latest dialog.
        a.bannerCover.findViewById<View>(R.id.img_cover).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // Character 2 still has one free unlock. Tapping start asks to spend it, and confirming
        // sends the unlock request.
        a.startText.performClick()
        confirm("使用一次免费解锁次数解锁该女友？")
        waitUntil { a.startText.text == "开始聊天 (2金币/条)" }
        // The avatar count is checked again after the reload that follows the unlock, which would
        // catch avatars added a second time.
        assertEquals(3, a.avatarsLayout.childCount)
        // Exactly one EventAiChatBuy is posted, with type 104 for character 2.
        assertEquals(listOf(104 to 2), caught.events.filterIsInstance<EventAiChatBuy>().map { it.type to it.id })
        // The server's free_unlock_num falls from 1 to 0.
        assertEquals(0, character(2).getIntValue("free_unlock_num"))
    }

    @Test
    fun startButtonBranches() {
        // Character 1 is usable and has free chats left, so start opens the chat screen directly
        // and passes the character id as the extra named id.
        val paid = open(1)
        assertEquals("开始聊天 剩余免费3次", paid.startText.text.toString())
        assertEquals(R.drawable.bg_rectangle_color_accent_corner_50, bg(paid.startText))
        paid.startText.performClick()
        val chat = shadowOf(paid).nextStartedActivity
        assertEquals(AiFriendChatActivity::class.java.name, chat.component!!.className)
        assertEquals(1, chat.getIntExtra("id", 0))

        // Character 3 costs 50 coins. After confirming, the button switches to the chat label.
        val coins = open(3)
        assertEquals("解锁女友 (支付50金币)", coins.startText.text.toString())
        assertEquals(R.drawable.bg_jinbi, bg(coins.startText))
        coins.startText.performClick()
        confirm("支付50金币解锁该女友？")
        waitUntil { coins.startText.text == "开始聊天 (2金币/条)" }
        // The user's balance on the server after the 50-coin payment.
        assertEquals(50, server.state.getJSONObject("user").getIntValue("coins"))

        // Character 4 needs membership. Confirming its prompt opens ChargeActivity instead of
        // unlocking.
        val member = open(4)
        member.startText.performClick()
        confirm("开通会员即可解锁更多AI女友")
        assertEquals(ChargeActivity::class.java.name, shadowOf(member).nextStartedActivity.component!!.className)

        // Character 5 costs 500 coins. The payment is refused with a toast, and the button keeps
        // its unlock label.
        val dear = open(5)
        dear.startText.performClick()
        confirm("支付500金币解锁该女友？")
        waitUntil { ShadowToast.getTextOfLatestToast() == "金币不足" }
        assertEquals("解锁女友 (支付500金币)", dear.startText.text.toString())
    }

    @Test
    fun onlyType104ForThisCharacterReloads() {
        val a = open(5)
        // The character is marked paid on the server first, so any reload would change the label.
        // That lets the next two posts prove they trigger none.
        character(5).put("is_pay", 1)
        // This event has the right id but another type.
        EventBus.getDefault().post(EventAiChatBuy(105, 5))
        // This event has the right type but another character.
        EventBus.getDefault().post(EventAiChatBuy(104, 4))
        // settle gives any reload those events might start time to finish before the negative
        // check.
        settle()
        assertEquals("解锁女友 (支付500金币)", a.startText.text.toString())
        EventBus.getDefault().post(EventAiChatBuy(104, 5))
        // Only type 104 with id 5 reloads the page. The new label shows this character's price per
        // message.
        waitUntil { a.startText.text == "开始聊天 (5金币/条)" }
    }

    @Test
    fun createAdapterSelectsOneOption() {
        val a = main()
        val picks = mutableListOf<Pair<String, Int>>()
        // The callback records each pick as a title and position pair.
        val adapter = AiFriendCreateAdapter { item, pos -> picks += item.title to pos }
        // Three columns hold all three options in one row, so child index equals position.
        val list = RecyclerView(a).apply { layoutManager = GridLayoutManager(a, 3); this.adapter = adapter }
        a.setContentView(list)
        val options = listOf("甜美", "御姐", "萝莉").map { CharacterOptBean.ItemsBean().apply { title = it } }
        adapter.setList(options)
        settle()
        val selected = { (0..2).map { list.getChildAt(it).findViewById<View>(R.id.flView).isSelected } }
        // A freshly set list has its first option selected.
        assertEquals(listOf(true, false, false), selected())
        // Tapping the third option moves the selection there, reports it once and tints its name
        // with color_accent.
        list.getChildAt(2).findViewById<View>(R.id.flView).performClick()
        settle()
        assertEquals(listOf("萝莉" to 2), picks)
        assertEquals(listOf(false, false, true), selected())
        assertEquals(a.getColor(R.color.color_accent), list.getChildAt(2).findViewById<TextView>(R.id.tvName).currentTextColor)
        // Setting the same list again resets the selection to the first option.
        adapter.setList(options)
        settle()
        assertEquals(listOf(true, false, false), selected())
    }

    @Test
    fun chatRowsSwipeOneOpenAtATime() {
        val a = main()
        val taps = mutableListOf<Int>()
        val adapter = object : BaseListViewAdapter<CharacterChatDao>() {
            // Every holder gets its own ChatConversationHolder, whatever the view type. Its
            // callback records only the tapped position.
            override fun createVHDelegate(viewType: Int): VHDelegateImpl<CharacterChatDao> = ChatConversationHolder { _, p -> taps += p }
        }
        val list = RecyclerView(a).apply { layoutManager = LinearLayoutManager(a); this.adapter = adapter }
        a.setContentView(list)
        // The chat ids are 10, 20 and 30. Only the third chat has time 0.
        adapter.refreshAddItems((1..3).map { i ->
            CharacterChatDao().apply { chatId = i * 10L; fromNickname = "AI$i"; content = "你好$i"; time = if (i == 3) 0 else 1700000000L }
        })
        settle()
        // Child i is row i as long as the list is not scrolled. Each child is a SwipeRevealLayout.
        val row = { i: Int -> list.getChildAt(i) as SwipeRevealLayout }
        assertEquals(listOf("AI1", "你好1", TimeFormatter.format(1700000000L)),
            listOf(R.id.tvName, R.id.tvContent, R.id.tvTime).map { row(0).findViewById<TextView>(it).text.toString() })
        // A time of 0 gives empty time text rather than a formatted time.
        assertEquals("", row(2).findViewById<TextView>(R.id.tvTime).text.toString())
        // Sends the drag through the RecyclerView at the row's mid-height, as a finger would, with
        // one shared down time t.
        fun swipe(i: Int) {
            val y = row(i).top + row(i).height / 2f
            val t = SystemClock.uptimeMillis()
            // The drag moves 400 px to the left in two steps.
            listOf(MotionEvent.ACTION_DOWN to 700f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)
                .forEach { (action, x) -> list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0)) }
            // settle lets the row finish opening before its state is read.
            settle()
        }
        val open = { (0..2).map { row(it).isOpened } }
        swipe(0)
        assertEquals(listOf(true, false, false), open())
        // Tapping top on an open row closes it.
        row(0).findViewById<View>(R.id.tvTop).performClick()
        assertEquals(listOf(false, false, false), open())
        swipe(0)
        // Opening row 1 closes row 0, so at most one row is open at a time.
        swipe(1)
        assertEquals(listOf(false, true, false), open())
        row(1).findViewById<View>(R.id.tvDel).performClick()
        // Top came from row 0 (chat 10) and delete from row 1 (chat 20), in that order.
        assertEquals(listOf(10L, 20L), caught.events.mapNotNull { (it as? EventAiChatTop)?.chatId ?: (it as? EventAiChatDelete)?.chatId })
        swipe(2)
        // While a row is open, the first tap on its content only closes it and reports nothing.
        row(2).findViewById<View>(R.id.clContent).performClick()
        assertEquals(listOf(false, false, false), open())
        assertTrue(taps.isEmpty())
        // Once the row is closed, a tap reaches the callback with its position, 2.
        row(2).findViewById<View>(R.id.clContent).performClick()
        assertEquals(listOf(2), taps)
        // A reused row bound to a chat with no time shows none.
        adapter.refreshAddItems(listOf(CharacterChatDao().apply { time = 0 }))
        settle()
        assertEquals("", row(0).findViewById<TextView>(R.id.tvTime).text.toString())
    }

    /**
     * Reads a draw record from the server state and replaces the {base} token with the server's
     * URL, so its image links point at the server.
     */
    private fun draw(i: Int) = JSON.parseObject(server.state.getJSONArray("ai_draws").getJSONObject(i).toJSONString()
        .replace("{base}", server.baseUrl()), AiDrawHisBean::class.java)

    @Test
    fun drawPopupPagesSavesAndDeletes() {
        val a = main()
        val bean = draw(0)
        val popup = AiDrawPopup(a, bean)
        PopupHelper.showBottomPopup(a, popup)
        val dialog = ShadowDialog.getLatestDialog()
        // The counter is 1-based over the thumbnails, so it shows page 1 of 2 at first.
        assertEquals("1/2", popup.progressText.text.toString())
        // Banner item 2 is shown as the second of two, 2/2.
        popup.thumbBanner.setCurrentItem(2)
        settle()
        assertEquals("2/2", popup.progressText.text.toString())
        // Save writes the image currently shown to the app's external Pictures directory. It must
        // be the only file there and match the bytes fetched from the second thumbnail's URL.
        popup.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("已保存到") == true }
        val saved = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        assertArrayEquals(URL(bean.thumb[1].url).readBytes(), saved.readBytes())
        // Delete closes the popup and posts exactly one AiDrawEvent with type 1 and status 2,
        // carrying the same bean instance.
        popup.findViewById<View>(R.id.tvDelete).performClick()
        waitUntil { !dialog.isShowing }
        val event = caught.events.filterIsInstance<AiDrawEvent>().single()
        assertEquals(listOf(1, 2), listOf(event.type, event.status))
        assertSame(bean, event.bean)
        // The server keeps one draw record after the delete.
        assertEquals(1, server.state.getJSONArray("ai_draws").size)
    }

    @Test
    fun finishedDrawHidesBannerCounterAndSave() {
        val a = main()
        // With the second draw record, the banner, counter and save are gone, and only delete is
        // shown.
        val popup = AiDrawPopup(a, draw(1))
        PopupHelper.showBottomPopup(a, popup)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.banner, R.id.tvProgress, R.id.tvSave, R.id.tvDelete).map { popup.findViewById<View>(it).visibility })
    }

    @Test
    fun groupMenuOpensDetailClearsAndExits() {
        val a = main()
        // Each tap builds and shows a new popup for type 1 and id 100, taps one entry and waits
        // for the popup's dialog to close.
        fun tap(id: Int) {
            val popup = ChatGroupPopupWindow(a, 1, 100)
            XPopup.Builder(a).asCustom(popup).show()
            val dialog = ShadowDialog.getLatestDialog()
            popup.findViewById<View>(id).performClick()
            waitUntil { !dialog.isShowing }
        }
        tap(R.id.tv_detail)
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(ChatGroupDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen gets type and id as extras, with the id sent as a long.
        assertEquals(1 to 100L, detail.getIntExtra("type", 0) to detail.getLongExtra("id", 0))
        val groups = server.state.getJSONArray("chat_groups")
        // Clearing history empties the first group's history on the server.
        tap(R.id.tv_delete_history)
        assertTrue(groups.getJSONObject(0).getJSONArray("history").isEmpty())
        // Leaving removes a group on the server, so one group remains.
        tap(R.id.tv_exit)
        // One ChatGroupEvent is posted per action, in tap order.
        assertEquals(listOf(1, 2), caught.events.filterIsInstance<ChatGroupEvent>().map { it.type })
        assertEquals(1, groups.size)
    }
}
