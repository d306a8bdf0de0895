/*
 * Reacts to tab changes in one of two ways, set by mode. Mode 0 restyles the text of each tab's
 * custom view for a HistoryFragment: medium and high emphasis when selected, regular and low
 * emphasis when unselected. Any other mode moves a ViewPager2 to the selected tab. The target must
 * be a HistoryFragment in mode 0 and a ViewPager2 otherwise, since each branch casts it.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.R
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import itembindings.TabSelectedBinding
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener as TabSelectionListener
import com.google.android.material.tabs.TabLayout.Tab as TabEntry

class TabListener(
    val mode:Int,
    val target: Any
) : TabSelectionListener {
    override fun onTabSelected(tab: TabEntry?) {
        // In mode 0 a null tab is skipped. In the other mode tab!! throws on null, and selecting
        // tab 2 sets the pager to page 2.
        when(mode){
            0 ->{
                tab?.apply {
                    // `customView!!` requires a custom tab view; a tab without one throws here.
                    val tabLayoutChildText =
                        TabSelectedBinding.bind(customView!!).content as TextView
                    tabLayoutChildText.setTextAppearance(R.style.InterMedium)
                    // The fragment is only needed for requireContext(), which throws if the
                    // fragment is not attached at that moment.
                    val targetT = target as HistoryFragment
                    tabLayoutChildText.setTextColor(
                        ContextColors.getColor(targetT.requireContext(), R.color.text_high_emphasis
                        )
                    )
                }
            }
            else -> {
                (target as ViewPager2).currentItem = tab!!.position
            }
        }
    }

    /**
     * Only mode 0 acts on unselect. The pager mode needs no undo, since the next selection sets
     * the page.
     */
    override fun onTabUnselected(tab: TabEntry?) {
        when (mode) {
            0 -> {
                tab?.apply {
                    val tabLayoutChildText =
                        TabSelectedBinding.bind(customView!!).content as TextView
                    tabLayoutChildText.setTextAppearance(R.style.InterRegular)
                    val targetT =target as HistoryFragment
                    tabLayoutChildText.setTextColor(
                        ContextColors.getColor(targetT.requireContext(), R.color.text_low_emphasis
                        )
                    )
                }
            }
            else ->{

            }
        }
    }

    /**
     * Reselecting the current tab changes neither the text style nor the page.
     */
    override fun onTabReselected(tab: TabEntry?) {}
}
