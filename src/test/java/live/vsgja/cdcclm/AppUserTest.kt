/*
 * Covers AppUser's cached user. getUser fetches from the server only while no user is held, and
 * afterwards answers from what it holds. holder.user follows the user JSON kept in DeviceInfo, and
 * hasMsg and isRealVip are derived from the user's fields.
 */
package live.vsgja.cdcclm

import app.net.UserInfoCallback
import app.util.DeviceInfo
import com.brimetia.qidu.bean.AppUser
import com.brimetia.qidu.bean.UserBean
import org.junit.Assert.*
import org.junit.Test

class AppUserTest : AppTest() {
    private val holder get() = AppUser.getInstance()

    /**
     * Starts getUser and returns a reader for its result. A caller can read the result at once or
     * wait until it is non-null.
     */
    private fun fetch(): () -> UserBean? {
        var got: UserBean? = null
        holder.getUser(object : UserInfoCallback<UserBean>() { override fun onResult(t: UserBean?) { got = t } })
        return { got }
    }

    @Test
    fun noStoredUserIsFetchedAndKeptThenAStoredOneIsHandedOnAtOnce() {
        assertNull(holder.user)
        val fetched = fetch()
        waitUntil { fetched() != null }
        assertEquals(1001, holder.user.uid)
        server.state.getJSONObject("user").put("nickname", "改名")
        // Even after the server renames the user, the holder answers synchronously with the name
        // it already has.
        assertEquals("小福", fetch()()!!.nickname)
        // Writing the stored user JSON changes holder.user directly.
        DeviceInfo.getInstance().userJson = """{"uid":7,"nickname":"n"}"""
        assertEquals(7, holder.user.uid)
    }

    @Test
    fun messagesAndRealVipFollowTheUser() {
        fun read(tip: Int, vip: Boolean, level: Int) = holder.run {
            setUser(UserBean().apply { message_tip = tip; is_vip = vip; vip_level = level })
            listOf(hasMsg(), isRealVip())
        }
        // With no user held, both flags are false.
        assertEquals(listOf(false, false), listOf(holder.hasMsg(), holder.isRealVip()))
        // hasMsg follows message_tip. isRealVip is false when either is_vip is false or vip_level
        // is 0.
        assertEquals(listOf(true, true), read(1, true, 2))
        assertEquals(listOf(false, false), read(0, true, 0))
        assertEquals(listOf(false, false), read(0, false, 3))
    }
}
