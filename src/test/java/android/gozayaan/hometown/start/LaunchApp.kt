package android.gozayaan.hometown.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.gozayaan.hometown.R
import android.gozayaan.hometown.views.MainActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as a user would here: the replacement backend, then HomeTownApplication and
 * MainActivity under Robolectric. Prints the screen shown (destination and visible texts, a dialog or
 * sheet showing over it included) and saves it to target/app-screenshot.png. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    @Test
    fun launch() {
        val env = BackendKoin()
        try {
            val app = ActivityScenario.launch(MainActivity::class.java)
            repeat(20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            app.onActivity { activity ->
                val destination = activity.findNavController(R.id.nav_host_activity_fragment_main).currentDestination
                val root = activity.window.decorView
                val windows = listOfNotNull(root, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
                println("Screen: " + activity.resources.getResourceEntryName(destination!!.id))
                windows.forEach { window -> texts(window).forEach { println("  " + it) } }
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                windows.forEach { it.draw(Canvas(bitmap)) }
                File("target").mkdirs()
                File("target/app-screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: target/app-screenshot.png")
            }
        } finally {
            env.stop()
        }
    }
}
