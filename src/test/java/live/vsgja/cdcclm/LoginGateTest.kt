/*
 * Tests LoginGate from MainActivity. With no token held, checkLoggedIn fails and shows a hint
 * dialog whose buttons close it and open LoginActivity or RegisterBindActivity. A login through
 * LoginActivity stores a token and the server's user, after which the gate passes.
 */
package live.vsgja.cdcclm

import android.view.View
import android.widget.EditText
import app.util.DeviceInfo
import app.util.LoginGate
import com.brimetia.qidu.activity.LoginActivity
import com.brimetia.qidu.activity.MainActivity
import com.brimetia.qidu.activity.RegisterBindActivity
import com.brimetia.qidu.bean.AppUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginGateTest : AppTest() {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun gateLeadsToLoginWhichKeepsTokenAndUser() {
        // No token is held yet, so the gate fails and shows the hint.
        assertFalse(LoginGate.checkLoggedIn(main))
        val hint = ShadowDialog.getLatestDialog()
        hint.findViewById<View>(R.id.btn_login).performClick()
        assertFalse(hint.isShowing)
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<EditText>(R.id.et_name).setText("amy")
        login.findViewById<View>(R.id.btn_login).performClick()
        // The login request finishes the activity when it succeeds.
        waitUntil { login.isFinishing }
        // The stored token has the tk- prefix, and the user is the seed's uid 1001.
        assertTrue(DeviceInfo.getInstance().token.startsWith("tk-"))
        assertEquals(1001, AppUser.getInstance().user.uid)
        assertTrue(LoginGate.checkLoggedIn(main))
    }

    @Test
    fun hintIs80dpNarrowerThanScreenAndRegisterOpensRegisterBind() {
        LoginGate.showLoginHint(main)
        val hint = ShadowDialog.getLatestDialog()
        // The screen is 360 dp at xhdpi, which is 720 px. 80 dp at 2 px per dp is 160 px, so the
        // dialog is 560 px wide.
        assertEquals(720 - 160, hint.window!!.attributes.width)
        hint.findViewById<View>(R.id.btn_register).performClick()
        assertFalse(hint.isShowing)
        assertEquals(RegisterBindActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
