package android.gozayaan.hometown.utils

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController

/**
 * A tab that needs a session was opened without one: the tabs go back to their first one (home),
 * so the locked tab is not left behind the login that the caller opens next. The activity is the
 * one whose nav host opens that login.
 */
fun NavController.requireSessionState(activity: FragmentActivity) {
    if (!activity.isFinishing) {
        popBackStack(graph.startDestinationId, false)
    }
}
