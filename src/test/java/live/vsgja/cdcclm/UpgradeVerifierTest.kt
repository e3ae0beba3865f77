/*
 * Checks UpgradeVerifier.verifyFile on a small file. The matching digest returns true and shows
 * nothing. The same digest in upper case fails, so the comparison is case-sensitive, and the
 * failure shows a dialog. Dismissing that dialog with its cancel button still opens the server's
 * download URL in a view intent.
 */
package live.vsgja.cdcclm

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.update.UpgradeVerifier
import com.brimetia.qidu.activity.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class UpgradeVerifierTest : AppTest() {
    @Test
    fun matchingHashPassesAndAMismatchShowsTheDialogWhoseDismissalOpensTheDownload() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val apk = File(main.cacheDir, "app.apk").apply { writeText("abc") }
        // The lowercase hex digest that matches the file contents written above.
        val sha = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"
        assertTrue(UpgradeVerifier.verifyFile(main, apk, sha))
        assertNull(ShadowDialog.getLatestDialog())

        assertFalse(UpgradeVerifier.verifyFile(main, apk, sha.uppercase()))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("安装包校验失败，请重新下载", "去下载"),
            listOf(R.id.tv_content, R.id.btn_confirm).map { dialog.findViewById<TextView>(it).text.toString() })
        // btn_cancel, not the confirm button, is the one that opens the download here.
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        // Idling runs the posted work that starts the view intent.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(server.baseUrl() + "/download/app.apk", opened.dataString)
    }
}
