/*
 * Starts the launcher activity under Robolectric's native graphics and lets pending work settle.
 * It then prints every non-blank text in the view tree and saves a PNG render of the decor view.
 * It asserts nothing; it is a way to see what the app shows against the server.
 */
package live.vsgja.cdcclm

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brimetia.qidu.activity.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (not a test): the manifest's Application and launcher activity in Robolectric, with the
 * backend stand-in up; prints the texts on screen and writes target/screenshot.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val decor = activity.window.decorView
        println("backend stand-in at ${server.baseUrl()}; on screen:")
        texts(decor).forEach { println("  $it") }
        // Native graphics mode makes draw produce real pixels, and the bitmap takes the decor
        // view's laid-out size.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshot.png")
        // The quality value 100 has no effect for PNG, which is lossless.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }

    /**
     * Walks the tree depth first in child order. A Button is a TextView, so the first branch
     * catches it.
     */
    private fun texts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
