package pager

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.fragments.HistoryFragment
import android.gozayaan.hometown.views.fragments.TicketFragment
import android.gozayaan.hometown.views.fragments.profile.RemittancePreviousTransactionFragment
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import itembindings.TabSelectedBinding

/**
 * The history pages: the flight tickets, and for region "SG" also the remittance transactions.
 */
class HistoryPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = if (PrefManager.region == "SG") 2 else 1

    /**
     * The pages live in the activity's fragments, so they navigate on its graph. Recycling them when
     * the pager leaves the window removes them with the History screen; otherwise they would stay
     * resumed behind other screens and run their onResume clean-up whenever the app comes back.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? LinearLayoutManager)?.recycleChildrenOnDetach = true
    }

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
