/*
 * Compares RecyclerView items of type Any for DiffUtil, with the constructor's type code fixing
 * which model every item is cast to. Codes 0 to 5 are TicketingList, Holiday, LocalDate,
 * HomeBannerItem, OnboardingTutorialItem and Pair; any other code means RemittanceItem. Identity
 * uses the model's id where one exists. Contents use the model's equals. An item of the wrong
 * model throws ClassCastException.
 */
package android.gozayaan.hometown.views.adapters.profile

import android.gozayaan.hometown.data.models.Holiday
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.models.ticket.TicketingList

import androidx.recyclerview.widget.DiffUtil

import org.threeten.bp.LocalDate

class DiffCallback(private val type: Int) : DiffUtil.ItemCallback<Any>() {
    /**
     * Decides whether two entries are the same item, so DiffUtil can treat a changed entry as an
     * update rather than a removal and insert.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        when (type) {
            0 -> return (oldItem as TicketingList).id == (newItem as TicketingList).id
            1 -> return (oldItem as Holiday).id == (newItem as Holiday).id
            // LocalDate has no id, so identity is plain date equality, the same test used for
            // contents.
            2 -> return oldItem as LocalDate == newItem as LocalDate
            3 -> return (oldItem as HomeBannerItem).id == (newItem as HomeBannerItem).id
            4 -> return (oldItem as OnboardingTutorialItem).id == (newItem as OnboardingTutorialItem).id
            // Pair identity requires both components to match. This is the same as Pair equality,
            // so two Pairs judged the same item always have the same contents.
            5 -> return (oldItem as Pair<*, *>).first == (newItem as Pair<*, *>).first && (oldItem as Pair<*, *>).second == (newItem as Pair<*, *>).second
            else -> return (oldItem as RemittanceItem).id == (newItem as RemittanceItem).id
        }
    }

    /**
     * DiffUtil calls this only for pairs already judged the same item. False here triggers a
     * rebind of that position.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (type) {
            0 -> oldItem as TicketingList == newItem as TicketingList
            1 -> oldItem as Holiday == newItem as Holiday
            2 -> oldItem as LocalDate == newItem as LocalDate
            3 -> oldItem as HomeBannerItem == newItem as HomeBannerItem
            4 -> oldItem as OnboardingTutorialItem == newItem as OnboardingTutorialItem
            5 -> oldItem as Pair<*, *> == newItem as Pair<*, *>
            else -> oldItem as RemittanceItem == newItem as RemittanceItem
        }
    }
}
