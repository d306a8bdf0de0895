package pager

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.fragments.HistoryFragment
import android.gozayaan.hometown.views.fragments.TicketFragment
import android.gozayaan.hometown.views.fragments.profile.RemittancePreviousTransactionFragment
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import itembindings.TabSelectedBinding

/**
 * The history pages: the flight tickets, and for region "SG" also the remittance transactions.
 */
class HistoryPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = if (PrefManager.region == "SG") 2 else 1

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> TicketFragment()
        else -> RemittancePreviousTransactionFragment()
    }

    /**
     * Gives each history tab its label view (item_history_tab); TabListener restyles it on
     * selection.
     */
    class TabLabels(private val fragment: HistoryFragment) : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            tab.setCustomView(R.layout.item_history_tab)
            (TabSelectedBinding.bind(tab.customView!!).content as TextView).text = fragment.getString(
                if (position == 0) R.string.history_tab_flights else R.string.history_tab_remittance
            )
        }
    }
}
