package android.gozayaan.hometown.utils

import android.gozayaan.hometown.R
import android.gozayaan.hometown.views.fragments.HomeFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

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

/**
 * The session has ended: the home tabs shown go back to their first one too (requireSessionState),
 * or Back from the login opened next returns to a tab that needs a session, which opens a second
 * login.
 */
fun FragmentActivity.leaveTabsNeedingSession() {
    val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_activity_fragment_main) as NavHostFragment?
    navHost?.childFragmentManager?.fragments?.filterIsInstance<HomeFragment>()?.firstOrNull { it.view != null }
        ?.navController?.requireSessionState(this)
}
