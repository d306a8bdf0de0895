package payment

import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.gozayaan.hometown.start.TestHomeTownApplication
import java.io.File
import org.robolectric.Shadows.shadowOf

/**
 * The app as installed and signed, for the card SDK, which hashes the app's signing certificate
 * and package file when the app starts it; otherwise as the start tests' TestHomeTownApplication
 * (permissions, one Segment client per process, its integrations set up before the test goes on).
 */
class SignedHomeTownApplication : TestHomeTownApplication() {
    override fun onCreate() {
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).signingInfo =
            SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("308201a0"))) }
        File(packageCodePath).apply { parentFile?.mkdirs(); if (!exists()) writeText("apk") }
        super.onCreate()
    }
}
