package app.hometown.support

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/**
 * A back press on [fragment]'s screen does what a tap on [view] (its back or close button) does.
 */
class BackPressedCallback(val fragment: Fragment, val view: View) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        view.performClick()
    }
}
