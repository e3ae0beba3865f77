/*
 * Checks that the launcher activity shows six buttons with the expected labels, in the order of
 * the list, one per screen.
 */
package live.vsgja.cdcclm

import android.widget.Button
import com.brimetia.qidu.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {
    @Test
    fun launcherShowsAnEntryForEachScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The labels are compared as a list, so both their order and their text must match.
        val entries = listOf(R.id.btn_welfare, R.id.btn_member_exchange, R.id.btn_my_prizes, R.id.btn_sign_normal, R.id.btn_sign_vip, R.id.btn_h5)
            .map { activity.findViewById<Button>(it).text.toString() }
        assertEquals(listOf("福利中心", "会员兑换", "我的奖品", "普通签到", "VIP签到", "H5页面"), entries)
    }
}
