package timezone

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Set once the time-zone rules initializer has been installed in this process.
 */
object InitGuard {
    @JvmField
    val initialized = AtomicBoolean(false)
}
