package android.gozayaan.hometown.start

import android.Manifest
import android.gozayaan.hometown.base_classes.HomeTownApplication
import android.os.Looper
import com.segment.analytics.Analytics
import org.robolectric.Shadows.shadowOf

/**
 * The app as installed: Robolectric grants no permission by itself, and the app's start needs the
 * INTERNET permission its manifest asks for (Segment checks it). Tests start the app many times in
 * one process: the Segment client the first start built is kept (HomeTownApplication.analytics), and
 * Segment's own singleton is cleared so that the app can install it again. Robolectric drops a
 * test's pending main-thread messages when it ends, so the first start waits until the client has
 * set up its integrations (which it posts to the main thread), or its later events find none.
 */
open class TestHomeTownApplication : HomeTownApplication() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        super.onCreate()
        val integrations = Analytics::class.java.getDeclaredField("integrations").apply { isAccessible = true }
        var waits = 0
        while (integrations.get(analytics) == null && waits++ < 500) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
