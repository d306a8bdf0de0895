package callbacks

import androidx.activity.OnBackPressedCallback

/**
 * Takes over the back press of a payment result screen while enabled: tag 1 (payment successful)
 * and tag 0 (payment failed) keep the user on the screen, since going back would return to a
 * finished payment; the screen's own buttons lead on.
 */
class BackPressCallback(enabled: Boolean, private val tag: Int) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        when (tag) {
            else -> Unit
        }
    }
}

/** The failure screen's name for the same callback. */
typealias BackPressedCallback = BackPressCallback
