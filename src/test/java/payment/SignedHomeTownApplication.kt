package payment

import android.Manifest
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.gozayaan.hometown.base_classes.HomeTownApplication
import android.os.Looper
import com.segment.analytics.Analytics
import java.io.File
import org.robolectric.Shadows.shadowOf

/**
 * The app as installed and signed, for the card SDK, which hashes the app's signing certificate
 * and package file when the app starts it; otherwise as the start tests' TestHomeTownApplication
 * (permissions, one Segment client per process, its integrations set up before the test goes on).
 */
class SignedHomeTownApplication : HomeTownApplication() {
    override fun onCreate() {
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).signingInfo =
            SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("308201a0"))) }
        File(packageCodePath).apply { parentFile?.mkdirs(); if (!exists()) writeText("apk") }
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
