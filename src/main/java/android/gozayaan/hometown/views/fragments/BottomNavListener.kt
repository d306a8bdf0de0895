/*
 * Handles taps on HomeFragment's bottom navigation bar. Each known menu id is passed to the
 * fragment's navController as the destination, with no arguments or options. The inbox, profile
 * and invite tabs first send an analytics event with empty Properties.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.utils.inboxClickedEvent
import android.gozayaan.hometown.data.utils.inviteClickedEvent
import android.gozayaan.hometown.data.utils.profileOpenEvent
import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener as k_2
import com.segment.analytics.Properties

class BottomNavListener(val fragment: BaseFragment) : k_2 {

    /**
     * The fragment given to the constructor must be a HomeFragment or the cast throws. Ids outside
     * the five listed cases do nothing.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        (fragment as HomeFragment).apply {
            when (item.itemId) {
                R.id.navHome -> navController.navigate(R.id.navHome, null, null)
                R.id.navInbox -> {
                    val properties = Properties()
                    inboxClickedEvent(properties)
                    navController.navigate(R.id.navInbox, null, null)
                }
                R.id.navHistory -> navController.navigate(R.id.navHistory, null, null)
                R.id.navProfile -> {
                    val properties = Properties()
                    profileOpenEvent(properties)
                    navController.navigate(R.id.navProfile, null, null)
                }
                R.id.navInvite -> {
                    val properties = Properties()
                    inviteClickedEvent(properties)
                    navController.navigate(R.id.navInvite, null, null)
                }
            }
        }
        // Under NavigationBarView's listener contract, returning false means this listener does
        // not mark the tapped item as selected.
        return false
    }
}
