package logging

import com.airbnb.lottie.utils.Logger

/**
 * Log points of the animation loader, written through Lottie's logger.
 */
object CompositionLogger {
    fun trace() {
        Logger.debug("Parsing the fetched composition")
    }

    fun warning(message: String) {
        Logger.warning(message)
    }
}
