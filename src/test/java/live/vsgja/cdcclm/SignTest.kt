/*
 * Exercises the sign pages reached from the launcher: the normal page with paid re-signing of
 * missed days, the VIP page that sends non-VIP users to charging, the final VIP reward, the prize
 * list and the bottom popup helper. page passes the login gate first and then waits until every
 * adapter row is laid out, because day looks rows up by adapter position. signed reads the sign
 * state on the server, which tells a real sign apart from one that only shows on screen.
 */
package live.vsgja.cdcclm

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.hint.LoginHintDialog
import app.util.PopupHelper
import com.brimetia.qidu.activity.ChargeActivity
import com.brimetia.qidu.activity.MainActivity
import com.brimetia.qidu.activity.SignRewardActivity
import com.brimetia.qidu.dialog.SignFinalRewardDialog
import com.brimetia.qidu.event.ChangeSignVipEvent
import com.brimetia.qidu.fragment.SignFragment
import com.lxj.xpopup.core.BottomPopupView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SignTest : AppTest() {
    private lateinit var m: MainActivity
    /**
     * A row that is not bound gives null and fails at !!, so page waits until all rows exist and
     * any index works.
     */
    private val day = { i: Int -> m.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(i)!!.itemView }
    private val name = { i: Int -> day(i).findViewById<TextView>(R.id.tvName).text.toString() }
    /**
     * The popup's own view is the first child of the dialog's content frame.
     */
    private val pop get() = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    /**
     * id packs a rule and a day: the hundreds give the rule key and the rest gives the day,
     * counted from 1. So 104 is rule 1, day index 3, and 249 is rule 2, day index 48.
     */
    private fun signed(id: Int) = server.state.getJSONObject("sign_rules").getJSONObject("${id / 100}")
        .getJSONArray("sign_reward").getJSONObject(id % 100 - 1).getIntValue("is_sign") == 1

    /**
     * This is null while the login gate blocks the page.
     */
    private val content get() = m.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** Opens the sign page from the launcher's entry: logged out it stops at the login gate, logged in it opens. */
    private fun page(entry: Int, vip: Boolean = false) {
        // The VIP flag is set on the server before the activity loads the user.
        server.state.getJSONObject("user").put("is_vip", vip)
        m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        m.findViewById<View>(entry).performClick()
        settle()
        // When logged out, the click shows only the login hint and places no fragment.
        assertTrue(ShadowDialog.getLatestDialog() is LoginHintDialog && ShadowDialog.getLatestDialog().isShowing)
        assertNull(content)
        ShadowDialog.getLatestDialog().dismiss()
        logIn()
        m.findViewById<View>(entry).performClick()
        // When childCount equals itemCount, every day row is attached, so day(i) works for any i.
        waitUntil { m.findViewById<RecyclerView>(R.id.rv)?.run { childCount > 0 && childCount == adapter!!.itemCount } == true }
    }

    @Test
    fun signsInOrderWithPaidResign() {
        page(R.id.btn_sign_normal)
        assertEquals("每日签到一次，漏签可花金币补签", m.findViewById<TextView>(R.id.tvRule).text.toString())
        day(3).performClick() // day 3 before it unsigned, not re-signable: refused
        day(2).performClick() // day 2 before it re-signable
        assertEquals("请先补签前面的日期", toast())
        day(1).performClick()
        // Position 1 is a day that can be re-signed, so the popup asks for 10 coins.
        assertTrue(pop.findViewById<TextView>(R.id.tvContent).text.contains("补签需要支付10金币"))
        // tv_btn2 accepts, and the server then holds 90 coins.
        pop.findViewById<View>(R.id.tv_btn2).performClick()
        waitUntil { name(1) == "已签" }
        assertEquals(90, server.state.getJSONObject("user").getIntValue("coins"))
        // With the earlier day re-signed, position 2 may now be signed.
        day(2).performClick()
        waitUntil { name(2) == "已签" }
        assertEquals("签到成功，获得+5积分", toast())
        // Position 3 is rule 1's entry 104. The refused tap at the start left it unsigned on the
        // server.
        assertFalse(signed(104))
    }

    @Test
    fun failedRuleLoadShowsErrorWhoseRetryReloads() {
        // Removing rule 1 makes the rule load fail, so the error layout shows.
        val rule = server.state.getJSONObject("sign_rules").remove("1")
        logIn()
        m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        m.findViewById<View>(R.id.btn_sign_normal).performClick()
        // Lists the error texts on screen; the list is empty once the retry succeeds.
        val error = { shownIn(m.findViewById(R.id.multipleStatusLayout)).filter { (it as? TextView)?.text == "加载失败，点击重试" } }
        waitUntil { error().size == 1 }
        server.state.getJSONObject("sign_rules")["1"] = rule
        error().single().performClick()
        waitUntil { m.findViewById<RecyclerView>(R.id.rv).run { isShown && childCount > 0 } }
        assertEquals(emptyList<View>(), error())
    }

    /**
     * Records whether a ChangeSignVipEvent was posted while it was registered on the bus.
     */
    class Catcher {
        var got = false
        @Subscribe
        fun on(e: ChangeSignVipEvent) { got = true }
    }

    @Test
    fun vipPageSendsNonVipToCharge() {
        page(R.id.btn_sign_vip)
        // Position 48 is the VIP rule's last entry, 249.
        day(48).performClick()
        assertEquals("立即开通", pop.findViewById<TextView>(R.id.tvRight).text.toString())
        pop.findViewById<View>(R.id.tv_btn1).performClick() // choice 1 only dismisses
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        day(48).performClick()
        pop.findViewById<View>(R.id.tv_btn2).performClick()
        // For a non-VIP user, tv_btn2 starts charging and signs nothing, as the signed check below
        // confirms.
        assertEquals(ChargeActivity::class.java.name, shadowOf(m).nextStartedActivity.component!!.className)
        settle()
        assertFalse(signed(249))
        // mode 1: a VIP user sent on to the VIP page
        val catcher = Catcher().also { EventBus.getDefault().register(it) }
        (m.supportFragmentManager.findFragmentById(R.id.fragment_container) as SignFragment).showSignPopup(1)
        pop.findViewById<View>(R.id.tv_btn2).performClick()
        EventBus.getDefault().unregister(catcher)
        assertTrue(catcher.got)
    }

    @Test
    fun lastVipDayShowsFinalReward() {
        page(R.id.btn_sign_vip, vip = true)
        day(48).performClick()
        waitUntil { name(48) == "已签" }
        // For a VIP user, signing the last day is followed by the final reward popup.
        assertTrue(pop is SignFinalRewardDialog)
    }

    @Test
    fun myPrizesListsRewards() {
        m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        m.findViewById<View>(R.id.btn_my_prizes).performClick()
        val a = Robolectric.buildActivity(SignRewardActivity::class.java, shadowOf(m).nextStartedActivity).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // The server's rewards give three rows, and row 1 shows its reward and its sign time.
        waitUntil { rv.childCount == 3 }
        assertEquals("50积分", rv.getChildAt(1).findViewById<TextView>(R.id.tv_reward).text.toString())
        assertEquals("2025-01-14 09:00:00", rv.getChildAt(1).findViewById<TextView>(R.id.tv_sign_at).text.toString())
    }

    @Test
    fun bottomPopupPassesKeyboardMode() {
        m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A throwaway BottomPopupView with the final reward layout. The true flag is what the
        // assertion ties to SOFT_INPUT_ADJUST_RESIZE.
        PopupHelper.showBottomPopup(m, object : BottomPopupView(m) {
            override fun getImplLayoutId() = R.layout.pop_sign_final_reward
        }, true)
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        // The mask keeps only the adjust bits of softInputMode, so state bits cannot affect the
        // comparison.
        assertEquals(SOFT_INPUT_ADJUST_RESIZE, d.window!!.attributes.softInputMode and SOFT_INPUT_MASK_ADJUST)
    }
}
