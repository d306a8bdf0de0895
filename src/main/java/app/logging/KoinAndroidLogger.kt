/*
 * Forwards Koin log messages to the Android log under the "[Koin]" tag, but only when type is 0
 * and the message level is at or above the logger's own threshold.
 */
package app.logging

import android.util.Log
import org.koin.core.logger.Logger
import org.koin.core.logger.Level

class KoinAndroidLogger(val type: Int) : Logger() {
    override fun log(level: Level, msg: String) {
        if (type == 0) {
            if (this.level <= level) {
                when (level) {
                    Level.DEBUG -> {
                        Log.d("[Koin]", msg)
                    }

                    Level.ERROR -> {
                        Log.e("[Koin]", msg)
                    }

                    Level.INFO -> {
                        Log.i("[Koin]", msg)
                    }

                    else -> {
                        // Any level not matched above, such as a warning, is written at error
                        // priority.
                        Log.e("[Koin]", msg)
                    }
                }
            }
        }
    }
}
