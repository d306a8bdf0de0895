package helpers

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.leaveTabsNeedingSession
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.navigation.actions.PhoneFragmentAction

/**
 * Called once the user has been logged out because the session could not be renewed: opens the
 * phone login with the expired-token state, after which login resets the nav graph.
 */
fun handleSessionExpired(activity: FragmentActivity, owner: LifecycleOwner) {
    owner.lifecycleScope.launchWhenResumed {
        activity.leaveTabsNeedingSession()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_activity_fragment_main) as NavHostFragment?
        navHost?.navController?.navigate(PhoneFragmentAction("login_from_expired_token_key"))
    }
}
