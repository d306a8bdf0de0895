package support

import android.content.Context
import android.content.ContextWrapper
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.utils.updateLocale
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities other than MainActivity: like MainActivity, it shows its screen in
 * the stored language and region.
 */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ContextWrapper(base.updateLocale(PrefManager.getLanguage(), PrefManager.getRegion())))
    }
}
