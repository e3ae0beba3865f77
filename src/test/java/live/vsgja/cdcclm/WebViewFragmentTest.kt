/*
 * Tests WebViewFragment as opened from the launcher's H5 entry. It covers the served page and its
 * progress bar, the empty-URL case, routing of URLs by scheme in the WebViewClient, and the file
 * chooser through WebChromeClient and the legacy onActivityResult callback. page creates the
 * fragment on first use, after main has been built for the test instance. FileChooserParamsShadow
 * replaces the platform's static parseResult so a chooser result reaches the fragment as the
 * picked Uri.
 */
package live.vsgja.cdcclm

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.brimetia.qidu.activity.ChargeActivity
import com.brimetia.qidu.activity.MainActivity
import com.brimetia.qidu.activity.MyQRCodeActivity
import com.brimetia.qidu.activity.RegisterBindActivity
import com.brimetia.qidu.fragment.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/**
 * Registers the shadow for every test in the class.
 */
@Config(shadows = [WebViewFragmentTest.FileChooserParamsShadow::class])
class WebViewFragmentTest : AppTest() {
    /** The host has no WebView provider to parse a chooser result: the picked file's Uri. */
    @Implements(WebChromeClient.FileChooserParams::class)
    class FileChooserParamsShadow {
        companion object {
            @JvmStatic @Implementation
            fun parseResult(code: Int, data: Intent?): Array<Uri>? = data?.data?.let { arrayOf(it) }
        }
    }

    /**
     * JUnit creates a new instance for each test, so each test gets its own MainActivity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * The lazy delegate means tests that never touch page, such as emptyUrlLoadsNothing, do not
     * open the H5 fragment.
     */
    private val page: WebViewFragment by lazy {
        main.findViewById<View>(R.id.btn_h5).performClick()
        // Idling lets the fragment transaction commit before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        main.supportFragmentManager.findFragmentById(R.id.fragment_container) as WebViewFragment
    }
    /**
     * Reads the client the fragment installed on each access.
     */
    private val chrome get() = shadowOf(page.webView).webChromeClient

    @Test
    fun h5EntryLoadsTheServedPageAndHidesTheBarWhenLoaded() {
        assertEquals(server.baseUrl() + "/h5/index.html", shadowOf(page.webView).lastLoadedUrl)
        // Below 100 the bar shows the progress value; at 100 it hides.
        chrome.onProgressChanged(page.webView, 40)
        assertEquals(40, page.progressBar.progress)
        assertEquals(View.VISIBLE, page.progressBar.visibility)
        chrome.onProgressChanged(page.webView, 100)
        assertEquals(View.GONE, page.progressBar.visibility)
    }

    @Test
    fun emptyUrlLoadsNothing() {
        // commitNow creates the fragment's view at once, so the check below sees that nothing was
        // loaded.
        val empty = WebViewFragment.newInstance("", "h5")
        main.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, empty).commitNow()
        assertEquals(null, shadowOf(empty.webView).lastLoadedUrl)
    }

    @Test
    fun linksGoByScheme() {
        val client = shadowOf(page.webView).webViewClient
        fun go(url: String?): Intent? {
            // Every non-empty URL is handled by the client, while empty or null falls through with
            // false.
            assertEquals(!url.isNullOrEmpty(), client.shouldOverrideUrlLoading(page.webView, url))
            // nextStartedActivity also removes the intent from the queue, so each go sees only its
            // own launch.
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(MyQRCodeActivity::class.java.name, go("ttmncode://share")!!.component!!.className)
        assertEquals(RegisterBindActivity::class.java.name, go("ttmncode://register")!!.component!!.className)
        val charge = go("ttmncode://pvv")!!
        assertEquals(ChargeActivity::class.java.name, charge.component!!.className)
        // pvv opens charging with type 0. The default of -1 would show if the extra were missing.
        assertEquals(0, charge.getIntExtra("type", -1))
        // copy starts nothing; it puts the text after copy/ on the clipboard and shows a toast.
        assertEquals(null, go("ttmncode://copy/INVITE2026"))
        val clip = main.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("INVITE2026", clip.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // elink opens its url query parameter, not the link itself, in a view intent.
        val elink = go("ttmncode://elink?url=https://example.com/app")!!
        assertEquals(Intent.ACTION_VIEW to "https://example.com/app", elink.action to elink.dataString)
        // The payment, mail and phone schemes are passed on unchanged in a view intent.
        for (url in listOf("weixin://pay", "alipays://pay", "mailto://a@b.cn", "tel://10086")) {
            val out = go(url)!!
            assertEquals(Intent.ACTION_VIEW to url, out.action to out.dataString)
        }
        // A plain https link starts nothing and loads in the same WebView.
        assertEquals(null, go("https://example.com/next"))
        assertEquals("https://example.com/next", shadowOf(page.webView).lastLoadedUrl)
        // For empty and null URLs, only the false return is checked.
        go("")
        go(null)
    }

    @Test
    fun fileChoicesReachTheWaitingCallbackAndCancelGivesNull() {
        val got = mutableListOf<Any?>()
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        val picked = Intent().setData(Uri.parse("content://pics/1"))
        for (result in listOf(picked, null)) {
            // A fresh callback each round. Returning true means the fragment took charge of the
            // request.
            assertTrue(chrome.onShowFileChooser(page.webView, { got += it?.toList() }, params))
            val request = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT to "image/*", request.action to request.type)
            // Cancel passes null data, which the shadow turns into a null result.
            shadowOf(main).receiveResult(request, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        }
        // In the legacy path, fileCallback receives a single Uri instead of an array.
        page.fileCallback = ValueCallback { got += it }
        page.onActivityResult(page.requestCodeLegacyChooser, Activity.RESULT_OK, picked)
        // The expected entries are the picked Uri as a list, null after the cancel, and then the
        // bare Uri from the legacy path.
        assertEquals(listOf(listOf(picked.data), null, picked.data), got)
    }
}
