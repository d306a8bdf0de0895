package tracking

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The process-wide FirebaseAnalytics instance; set once under [lock].
 */
object FirebaseHolder {
    @Volatile
    @JvmField
    var analytics: FirebaseAnalytics? = null

    @JvmField
    val lock = Any()
}
