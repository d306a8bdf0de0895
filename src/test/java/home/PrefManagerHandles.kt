package home

import android.content.SharedPreferences
import android.gozayaan.hometown.data.PrefManager
import org.koin.core.context.GlobalContext

/**
 * PrefManager takes its preferences and its editor from Koin once, at first use, and keeps them for
 * the life of the test JVM. In the app one Koin hands it both; in a full test run earlier classes
 * start their own Koin, so PrefManager may read one class's preferences and write through another
 * class's editor. A home test hands PrefManager the pair its own Koin holds, as the app's Koin does,
 * and gives the earlier pair back when it ends, so later classes find what they would have found.
 */
internal object PrefManagerHandles {
    private val delegates = listOf("sharedPref\$delegate", "sharedPreferencesEditor\$delegate")
    private var saved: List<Any?>? = null

    fun fromKoin() {
        val koin = GlobalContext.get()
        if (saved == null) saved = delegates.map { lazyValue(it).get(delegateOf(it)) }
        lazyValue(delegates[0]).set(delegateOf(delegates[0]), koin.get<SharedPreferences>())
        lazyValue(delegates[1]).set(delegateOf(delegates[1]), koin.get<SharedPreferences.Editor>())
    }

    fun restore() {
        saved?.forEachIndexed { i, value -> lazyValue(delegates[i]).set(delegateOf(delegates[i]), value) }
        saved = null
    }

    private fun delegateOf(delegate: String): Any =
        PrefManager::class.java.getDeclaredField(delegate).apply { isAccessible = true }.get(PrefManager)

    /** The lazy's stored value, which it hands out without asking Koin again once it is set. */
    private fun lazyValue(delegate: String) =
        delegateOf(delegate).javaClass.getDeclaredField("_value").apply { isAccessible = true }
}
