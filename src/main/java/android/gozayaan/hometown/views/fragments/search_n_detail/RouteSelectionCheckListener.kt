/*
 * Reacts to the route radio group by resetting the search's cities, toggling the icon and image
 * views and setting whether the search is one-way. In international mode the first and third
 * choices set the origin from getDefaultAirport(true) and the destination from
 * getDefaultAirport(false), while the second swaps them, and each choice logs its own analytics
 * event.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.data.utils.searchRouteDacSinSelectionEvent
import android.gozayaan.hometown.data.utils.searchRouteSinDacSelectionEvent
import android.gozayaan.hometown.data.utils.searchRouteSinDacSinSelectionEvent
import android.gozayaan.hometown.utils.getDefaultAirport
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.view.View
import android.widget.RadioGroup
import com.segment.analytics.Properties

class RouteSelectionCheckListener(val fragment: RouteSelectionFragment) : RadioGroup.OnCheckedChangeListener {
    /**
     * Every branch dereferences fragment.binding with !!, so the listener must only fire while the
     * fragment's view binding exists; an id that matches none of the three radios, such as -1
     * after the group is cleared, changes nothing.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when {
            checkedId == fragment.binding!!.firstRadio.id -> {
                if (fragment.isInternational) {
                    fragment.viewModel.setFromCity(getDefaultAirport(true))
                    fragment.viewModel.setToCity(getDefaultAirport(false))
                    searchRouteSinDacSelectionEvent(Properties())
                }
                val binding = fragment.binding!!
                setVisibilityForAll(View.VISIBLE, listOf(binding.icon))
                setVisibilityForAll(View.GONE, listOf(binding.image))

                fragment.searchParams.fromOneWay = true
            }
            checkedId == fragment.binding!!.thirdRadio.id -> {
                if (fragment.isInternational) {
                    fragment.viewModel.setFromCity(getDefaultAirport(true))
                    fragment.viewModel.setToCity(getDefaultAirport(false))
                    searchRouteSinDacSinSelectionEvent(Properties())
                }
                val binding = fragment.binding!!
                // The third choice keeps both views visible and is the only branch that sets
                // fromOneWay to false.
                setVisibilityForAll(View.VISIBLE, listOf(binding.icon, binding.image))
                fragment.searchParams.fromOneWay = false
            }
            checkedId == fragment.binding!!.secondRadio.id -> {
                if (fragment.isInternational) {
                    searchRouteDacSinSelectionEvent(Properties())
                    fragment.viewModel.setFromCity(getDefaultAirport(false))
                    fragment.viewModel.setToCity(getDefaultAirport(true))
                    val binding = fragment.binding!!
                    setVisibilityForAll(View.VISIBLE, listOf(binding.icon))
                    setVisibilityForAll(View.GONE, listOf(binding.image))
                    fragment.searchParams.fromOneWay = true
                }
            }
        }
    }

}
