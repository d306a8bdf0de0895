package android.gozayaan.hometown.start

import android.Manifest
import android.gozayaan.hometown.base_classes.HomeTownApplication
import com.segment.analytics.Analytics
import org.robolectric.Shadows.shadowOf

/**
 * The app as installed: Robolectric grants no permission by itself, and the app's start needs the
 * INTERNET permission its manifest asks for (Segment checks it). Tests start the app many times in
 * one process, and Robolectric drops a test's pending main-thread messages when it ends, among them
 * the Segment client's set-up of its integrations: each start shuts the last client down and clears
 * it (HomeTownApplication.analytics and Segment's singleton), so that the app builds its own.
 */
class TestHomeTownApplication : HomeTownApplication() {
    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        analytics?.shutdown()
        analytics = null
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
