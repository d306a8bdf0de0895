package eventlog

import android.os.Bundle

/**
 * Sends one analytics event with its parameters.
 */
interface EventLogger {
    fun logEvent(bundle: Bundle?)
}
