package android.gozayaan.hometown.start

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.MainHomeFragment
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import backend.Backend
import com.google.android.material.button.MaterialButton
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Drives the app as a user does: MainActivity launched as README's start command launches it,
 * then taps and typed text on what is shown (the activity's window and any dialog or bottom
 * sheet over it). Waits run the main looper and count their steps (Robolectric's clock stands
 * still while the looper is idle).
 */
class AppDriver(val app: ActivityScenario<MainActivity>) {

    /** [act] done with no network connection; the connection there was comes back after it. */
    fun offline(act: () -> Unit) {
        val connectivity = shadowOf(on { it.getSystemService(ConnectivityManager::class.java) })
        val online = on { it.getSystemService(ConnectivityManager::class.java).activeNetworkInfo }
        connectivity.setActiveNetworkInfo(null)
        try {
            act()
        } finally {
            connectivity.setActiveNetworkInfo(online)
        }
    }

    /**
     * [start] sends a request the backend answers slowly; the user leaves the app meanwhile and
     * comes back once it has answered.
     */
    fun leaveAppWhile(start: () -> Unit) {
        try {
            Backend.answerDelayMillis = 1000
            start()
            app.moveToState(Lifecycle.State.CREATED)
            Thread.sleep(1500) // away until the answer has come
        } finally {
            Backend.answerDelayMillis = 0
        }
        app.moveToState(Lifecycle.State.RESUMED)
    }

    /**
     * [start] sends a request the backend answers slowly; once [sent] holds, the user leaves the
     * app and comes back before the answer.
     */
    fun comeBackBeforeTheAnswer(start: () -> Unit, sent: () -> Boolean) {
        try {
            Backend.answerDelayMillis = 1000
            start()
            check(waitFor(sent)) { "the request was not sent" }
            app.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        } finally {
            Backend.answerDelayMillis = 0
        }
    }

    /** Runs the main looper for about [ms] of app time and real time. */
    fun idle(ms: Long = 300) {
        repeat((ms / 100).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Idles until [done] holds (or about 15 s pass); returns whether it held. */
    fun waitFor(done: () -> Boolean): Boolean {
        var steps = 0
        while (!on { done() } && steps++ < 300) idle(100)
        return on { done() }
    }

    fun <T> on(f: (MainActivity) -> T): T {
        var r: Any? = null
        app.onActivity { r = f(it) }
        @Suppress("UNCHECKED_CAST")
        return r as T
    }

    /** What the QR code shown in the image view [id] reads as. */
    fun qrText(id: Int): String = on { qrText((view<ImageView>(id).drawable as BitmapDrawable).bitmap) }

    /** Whether all of [text]'s lines fit within its height (none cut at its bottom). */
    fun linesFit(text: TextView): Boolean = on { text.layout.height <= text.height - text.totalPaddingTop - text.totalPaddingBottom }

    /**
     * How many of [v]'s pixels (a text's: those of its lines), as its window draws it, stand out
     * from [behind] (contrast 3:1 or more): what a user can make out there. [behind] gets the
     * drawn window and [v]'s place in it and says which colour to compare with. Needs native
     * graphics.
     */
    fun inkOn(v: View, behind: (Bitmap, Rect) -> Int = { bmp, r -> bmp.getPixel(r.left, r.top) }): Int = on {
        val root = v.rootView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val r = Rect(at[0], at[1], at[0] + v.width, at[1] + v.height)
        val back = behind(bmp, r)
        // a text's own lines, not the rest of its view (a button's inset edges, say)
        val lines = (v as? TextView)?.layout?.let { l -> (0 until l.lineCount).map { i ->
            Rect().also { b -> v.getLineBounds(i, b); b.left = v.compoundPaddingLeft; b.right = v.width - v.compoundPaddingRight; b.offset(at[0], at[1]); if (!b.intersect(r)) b.setEmpty() }
        } } ?: listOf(r)
        fun lum(c: Int) = listOf(Color.red(c), Color.green(c), Color.blue(c)).map { it / 255.0 }
            .map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }
            .let { 0.2126 * it[0] + 0.7152 * it[1] + 0.0722 * it[2] }
        var n = 0
        for (box in lines) for (y in box.top until box.bottom) for (x in box.left until box.right) {
            val a = lum(bmp.getPixel(x, y)); val b = lum(back)
            if ((maxOf(a, b) + 0.05) / (minOf(a, b) + 0.05) >= 3.0) n++
        }
        n
    }

    /** The activity's current destination in its main graph. */
    fun destination(): Int? = on { it.findNavController(R.id.nav_host_activity_fragment_main).currentDestination?.id }

    /** The destination under the current one, where Back returns. */
    fun previousDestination(): Int? = on { it.findNavController(R.id.nav_host_activity_fragment_main).previousBackStackEntry?.destination?.id }

    /** Every fragment shown now, nested ones included, deepest last. */
    fun fragments(): List<Fragment> = on { a ->
        val out = mutableListOf<Fragment>()
        fun walk(fm: FragmentManager) = fm.fragments.forEach { f -> out.add(f); if (f.isAdded) walkChildren(f, out) }
        walk(a.supportFragmentManager)
        out
    }

    private fun walkChildren(f: Fragment, out: MutableList<Fragment>) {
        f.childFragmentManager.fragments.forEach { c -> out.add(c); if (c.isAdded) walkChildren(c, out) }
    }

    /** The windows shown: the activity's, then each dialog's, topmost last. */
    fun roots(): List<View> = on { a ->
        listOf(a.window.decorView) + fragments().filterIsInstance<DialogFragment>()
            .mapNotNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }
    }

    /** The visible texts on every window shown. */
    fun shown(): List<String> = roots().flatMap { texts(it) }

    fun sees(text: String) = shown().any { it.contains(text) }

    /** The view with [id] on the topmost window that shows it. */
    fun <V : View> view(id: Int): V = roots().reversed().firstNotNullOfOrNull { r ->
        r.findViewById<V>(id)?.takeIf { it.isShown }
    } ?: roots().reversed().firstNotNullOf { it.findViewById<V>(id) }

    /** Taps the view with [id]; a hidden one can't be tapped by a user, so that fails. */
    fun tap(id: Int) { on { view<View>(id).also { check(it.isShown) { "hidden: " + it.resources.getResourceEntryName(id) } }.performClick() }; idle() }

    /**
     * A finger's tap on [v] as laid out: scrolled into view where its screen scrolls, then tapped in
     * the middle of the part on screen; its window hands the tap to whatever view lies there.
     */
    fun touch(v: View) {
        val seen = Rect()
        for (attempt in 1..5) {
            on {
                check(v.isShown && v.width > 0 && v.height > 0) { "not tappable: $v" }
                v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            }
            idle()
            if (on { v.getGlobalVisibleRect(seen) }) break
        }
        on {
            check(v.getGlobalVisibleRect(seen)) { "off screen: $v" }
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                v.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, seen.exactCenterX(), seen.exactCenterY(), 0))
        }
        idle()
    }

    /** The shown text view that reads [text], on the topmost window that shows it. */
    fun shownText(text: String): View =
        roots().reversed().firstNotNullOf { r -> find(r) { it is TextView && it.isShown && it.text.toString() == text } }

    /** A finger's tap on the shown text that reads [text]. */
    fun touchText(text: String) = touch(on { shownText(text) })

    /** Taps the shown text view that reads [text] (or its nearest clickable parent). */
    fun tapText(text: String) {
        on {
            var v: View = shownText(text)
            while (!v.isClickable && v.parent is View) v = v.parent as View
            v.performClick()
        }
        idle()
    }

    fun type(id: Int, text: String) { on { view<EditText>(id).also { check(it.isShown) { "hidden: " + it.resources.getResourceEntryName(id) } }.setText(text) }; idle() }

    fun back() { on { it.onBackPressedDispatcher.onBackPressed() }; idle() }

    /** The page in [webView] redirects to [url]: the app's web view client gets it, as a device's web view hands it on. */
    fun redirect(webView: WebView, url: String) {
        on {
            shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
                override fun getUrl(): Uri = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = true
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
        }
        idle()
    }

    /** Stores the signed-in user's profile as the PIN login does after login (MainActivity.observeProfileInfo). */
    fun storeProfile() {
        on { it.observeProfileInfo { null } }
        waitFor { PrefManager.getUser() != null }
    }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        // a view with no width or height shows nothing, nor do its children
        if (v.visibility != View.VISIBLE || v.width == 0 || v.height == 0) return out
        check(!(v is Button && v !is CompoundButton && v.isEnabled && v.text.isBlank() && (v as? MaterialButton)?.icon == null)) {
            "a button with no word: " + v.resources.getResourceEntryName(v.id)
        }
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    companion object {
        /** The app started by a user who has been through the first run and logged in (region [region], [language]). */
        fun signedIn(env: BackendKoin, region: String = "SG", language: String = "en"): AppDriver {
            env.logIn()
            return pastFirstRun(region, language).apply { idle(1500) }
        }

        /** The app started by a user who has been through the first run (region [region], [language]); the tutorial's "Explore" goes home. */
        fun pastFirstRun(region: String = "SG", language: String = "en"): AppDriver {
            PrefManager.setNationality("BD"); PrefManager.setLanguage(language); PrefManager.setRegion(region); PrefManager.setConsent(true)
            val driver = AppDriver(ActivityScenario.launch(MainActivity::class.java))
            check(driver.waitFor { driver.destination() == R.id.onBoardingFragment }) { "no onboarding: ${driver.destination()}" }
            driver.tap(R.id.homeButton)
            // home is shown once its tab's screen has its view
            check(driver.waitFor { driver.fragments().any { it is MainHomeFragment && it.view != null } }) { "no home: ${driver.destination()}" }
            return driver
        }
    }
}

/** What the QR code drawn in [bitmap] reads as. */
fun qrText(bitmap: Bitmap): String {
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
}
