/*
 * Routes one click through whichever branch variant picks, casting target to the type that branch
 * needs, so a mismatched pair of variant and target throws ClassCastException on the first tap.
 * The branches cover month dropdown analytics, clearing text, toggling password masking, choosing
 * a home town, choosing a domestic airport, choosing a month and forwarding a click to another
 * view. The home-town and airport branches ignore taps whose bindingAdapterPosition is negative,
 * which RecyclerView reports while a holder has no current position.
 */
package android.gozayaan.hometown.views.pickers.calendar

import app.adapters.CityViewHolder
import app.adapters.MonthViewHolder
import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.models.local.LocalAirportInfo
import android.gozayaan.hometown.views.fragments.pax_forms.HomeTownOptionalFieldFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.airportCode
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import bankdetail.BankDetailBinding
import com.google.android.material.textfield.c_2
import com.google.android.material.textfield.h_2
import com.google.android.material.textfield.s_2
import com.segment.analytics.Properties
import org.threeten.bp.LocalDate
import app.ui.picker.OptionViewHolder
import viewbinding.ItemBinding
import android.gozayaan.hometown.data.utils.monthDropDownOpenEvent
import android.gozayaan.hometown.data.utils.optionalFieldHomeTownDhakaSelectedEvent
import android.gozayaan.hometown.data.utils.optionalFieldHomeTownChottogramSelectedEvent
import android.gozayaan.hometown.data.utils.optionalFieldHomeTownRajshahiSelectedEvent
import android.gozayaan.hometown.data.utils.optionalFieldHomeTownRangpurSelectedEvent
import android.gozayaan.hometown.data.utils.optionalFieldHomeTownKulnaSelectedEvent
import android.gozayaan.hometown.data.utils.optionalFieldHomeTownBarishalSelectedEvent
import android.gozayaan.hometown.data.utils.optionalFieldHomeTownSylhetSelectedEvent
import android.gozayaan.hometown.data.utils.optionalFieldHomeTownMymensinghSelectedEvent
import android.gozayaan.hometown.data.utils.departureAirportDhakaEvent
import android.gozayaan.hometown.data.utils.returnAirportSylhetEvent
import android.gozayaan.hometown.data.utils.departureAirportSylhetEvent
import android.gozayaan.hometown.data.utils.returnAirportChittagongEvent
import android.gozayaan.hometown.data.utils.departureAirportChittagongEvent
import android.gozayaan.hometown.data.utils.returnAirportRajshahiEvent
import android.gozayaan.hometown.data.utils.departureAirportRajshahiEvent
import android.gozayaan.hometown.data.utils.returnAirportCoxEvent
import android.gozayaan.hometown.data.utils.departureAirportCoxEvent
import android.gozayaan.hometown.data.utils.returnAirportSyedpurEvent
import android.gozayaan.hometown.data.utils.departureAirportSyedpurEvent
import android.gozayaan.hometown.data.utils.returnAirportBarishalEvent
import android.gozayaan.hometown.data.utils.departureAirportBarishalEvent
import android.gozayaan.hometown.data.utils.returnAirportJessoreEvent
import android.gozayaan.hometown.data.utils.departureAirportJessoreEvent

/** Click handler shared by several pickers and input fields; [variant] selects the behaviour. */
class SelectionClickListener(val variant: Int, val target: Any) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when(variant) {
            0 -> {
                val monthContainer = target as MonthHeaderContainer
                // Only records the dropdown-open event, and only when the popup is already showing
                // at the moment of the click. This branch opens nothing itself.
                if (monthContainer.monthTitle.isPopupShowing) {
                    monthDropDownOpenEvent(Properties())
                }
            }
            1 -> {
                val binding = target as c_2
                // When i is null the branch does nothing, q() included. Otherwise the text is
                // cleared first and q() follows.
                if (binding.i != null) {
                    val text = binding.i!!.text
                    text?.clear()
                    binding.q()
                }
            }
            2 -> {
                val binding = target as h_2
                binding.u()
            }
            3 -> {
                val binding = target as s_2
                if (binding.f != null) {
                    // Read before the transformation changes so that the same caret end can be set
                    // again afterwards.
                    val selectionEnd: Int = binding.f!!.selectionEnd
                    val hasPasswordTransformation = (binding.f != null) &&
                            binding.f!!.transformationMethod is PasswordTransformationMethod
                    // Masked text becomes plain and plain text becomes masked. Any transformation
                    // other than PasswordTransformationMethod counts as plain and gets masked.
                    if (hasPasswordTransformation) {
                        binding.f!!.transformationMethod = null
                    } else {
                        binding.f!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // selectionEnd is -1 when the view has no selection, and that value is never
                    // passed to setSelection.
                    if (selectionEnd >= 0) {
                        binding.f!!.setSelection(selectionEnd)
                    }
                    binding.q()
                }
            }
            // The tapped row's list position becomes the home-town index; for example, tapping the
            // third row sets homeTownIndex to 2 and sends the Rajshahi event.
            4 -> {
                val binding = target as OptionViewHolder
                if (binding.bindingAdapterPosition >= 0) {
                    // Nothing happens when buttonBinding is null, and that includes the analytics
                    // event.
                    binding.buttonBinding?.let {
                        val position = binding.bindingAdapterPosition
                        val optionFragment = binding.fragment as HomeTownOptionalFieldFragment
                        optionFragment.formViewModel.apply {
                            // homeTownIndex is stored before refreshHomeTowns, so the refresh runs
                            // with the new index already in place.
                            homeTownIndex = position
                            optionFragment.refreshHomeTowns()
                        }
                        // One analytics event per position, from 0 for Dhaka through 7 for
                        // Mymensingh in the order listed. Positions from 8 up send no event.
                        when (position) {
                            0 -> {
                                optionalFieldHomeTownDhakaSelectedEvent(Properties())
                            }
                            1 -> {
                                optionalFieldHomeTownChottogramSelectedEvent(Properties())
                            }
                            2 -> {
                                optionalFieldHomeTownRajshahiSelectedEvent(Properties())
                            }
                            3 -> {
                                optionalFieldHomeTownRangpurSelectedEvent(Properties())
                            }
                            4 -> {
                                optionalFieldHomeTownKulnaSelectedEvent(Properties())
                            }
                            5 -> {
                                optionalFieldHomeTownBarishalSelectedEvent(Properties())
                            }
                            6 -> {
                                optionalFieldHomeTownSylhetSelectedEvent(Properties())
                            }
                            7 -> {
                                optionalFieldHomeTownMymensinghSelectedEvent(Properties())
                            }
                        }
                    }

                }
            }
            // On the destination page, tapping row 0 picks the first entry of
            // localDomesticAirportWithoutDhakaList, both for the highlight and for the analytics
            // lookup below.
            5 -> {
                val binding = target as CityViewHolder
                // Same negative-position guard as variant 4. A null fragment also ends the click.
                if (binding.bindingAdapterPosition >= 0) {
                    binding.fragment?.let {
                        val position = binding.bindingAdapterPosition
                        val isDestination = it.isDestinationPage()
                        val adapter = it.airportAdapter
                        // The destination page lists localDomesticAirportWithoutDhakaList and the
                        // origin page lists localDomesticAirportList, so position indexes
                        // whichever list the page shows. The code lookup below must use the same
                        // list.
                        if (isDestination) {
                            val viewModel = it.viewModel
                            // The position is kept both in the view model field and in
                            // stateHandle, under a key specific to the page.
                            viewModel.selectedDestinationCityPosition = position
                            viewModel.stateHandle["selected_dom_destination_city_position_view_model_state"] = position
                            (adapter.data as MutableList<LocalAirportInfo>).let {localList ->
                                localList.clear()
                                // Refills the adapter's list in place. The cast on data requires
                                // the adapter to hold a MutableList of LocalAirportInfo.
                                localList.addAll(LocalAirportList.localDomesticAirportWithoutDhakaList)
                            }
                            // Set after the refill, so the highlighted index refers to the list
                            // just loaded.
                            adapter.selectedPosition = position
                            // A full refresh is used because the whole list was replaced, not only
                            // the selected row.
                            adapter.notifyDataSetChanged()
                        } else {
                            val viewModel = it.viewModel
                            // Origin counterpart of the destination branch, with its own view
                            // model field and stateHandle key.
                            viewModel.selectedOriginCityPosition = position
                            viewModel.stateHandle["selected_dom_origin_city_position_view_model_state"] = position
                            (adapter.data as MutableList<LocalAirportInfo>).let {localList ->
                                localList.clear()
                                // The origin list is localDomesticAirportList, the same list used
                                // for the origin code lookup below.
                                localList.addAll(LocalAirportList.localDomesticAirportList)
                            }
                            adapter.selectedPosition = position
                            adapter.notifyDataSetChanged()
                        }

                        // Uppercased before being compared with each airport's airportCode.
                        val code = if (it.isDestinationPage())
                            LocalAirportList.localDomesticAirportWithoutDhakaList[position].englishCode?.uppercase()
                        else
                            LocalAirportList.localDomesticAirportList[position].englishCode?.uppercase()

                        // For the matched airport, sends a departure event on the origin page and
                        // a return event on the destination page. Codes matching none of the eight
                        // airports send nothing.
                        when (code) {
                            LocalAirportList.localAirportHazratShahJalal.airportCode -> {

                                // Dhaka has only a departure event, so on the destination page
                                // this branch sends nothing.
                                if (!it.isDestinationPage()) {
                                    departureAirportDhakaEvent(Properties())
                                }
                            }
                            LocalAirportList.localAirportSylhetOsmanyInter.airportCode -> {
                                if (it.isDestinationPage()) {
                                    returnAirportSylhetEvent(Properties())
                                } else {
                                    departureAirportSylhetEvent(Properties())
                                }
                            }
                            LocalAirportList.localAirportChattagramShahAmanatInter.airportCode -> {
                                if (it.isDestinationPage()) {
                                    returnAirportChittagongEvent(Properties())
                                } else {
                                    departureAirportChittagongEvent(Properties())
                                }
                            }
                            LocalAirportList.localAirportShahMakhdumRajshahi.airportCode -> {
                                if (it.isDestinationPage()) {
                                    returnAirportRajshahiEvent(Properties())
                                } else {
                                    departureAirportRajshahiEvent(Properties())
                                }
                            }
                            LocalAirportList.localAirportCoxBazar.airportCode -> {
                                if (it.isDestinationPage()) {
                                    returnAirportCoxEvent(Properties())
                                } else {
                                    departureAirportCoxEvent(Properties())
                                }
                            }
                            LocalAirportList.localAirportSaidpur.airportCode -> {
                                if (it.isDestinationPage()) {
                                    returnAirportSyedpurEvent(Properties())
                                } else {
                                    departureAirportSyedpurEvent(Properties())
                                }
                            }
                            LocalAirportList.localAirportBarishal.airportCode -> {
                                if (it.isDestinationPage()) {
                                    returnAirportBarishalEvent(Properties())
                                } else {
                                    departureAirportBarishalEvent(Properties())
                                }
                            }
                            LocalAirportList.localAirportJessor.airportCode -> {
                                if (it.isDestinationPage()) {
                                    returnAirportJessoreEvent(Properties())
                                } else {
                                    departureAirportJessoreEvent(Properties())
                                }
                            }
                        }


                        // Runs for every accepted tap after the selection and analytics steps,
                        // whichever airport was picked.
                        it.updateConfirmButton()
                        it.updateAirportIcon()
                    }
                }

            }

            // Reports the tapped month and closes the picker. A null container.fragment makes the
            // tap do nothing.
            6 -> {
                val container = target as MonthViewHolder
                container.fragment?.let {fragment ->
                    container.bindingAdapterPosition.also { position ->
                        fragment.adapter.run {
                            // Redraws the previously selected row and then the new one, one item
                            // each; picking row 5 while row 2 was selected rebinds rows 2 and 5.
                            notifyItemRangeChanged(selectedPosition, 1, null)
                            selectedPosition = position
                            notifyItemRangeChanged(position, 1, null)
                        }

                        // The chosen position is sent to the listener on REQUEST_KEY, under
                        // MONTH_POSITION, before the sheet is dismissed.
                        bundleOf(MonthPickerFragment.MONTH_POSITION to position).also { bundle ->
                            fragment.setFragmentResult(MonthPickerFragment.REQUEST_KEY, bundle)
                        }
                        fragment.dismiss()
                    }
                }

            }

            7 -> {
                val container = target as ItemBinding
                // Forwards the tap to the root view, so the root's own click listener runs as if
                // the root had been tapped.
                container.root.performClick()
            }
            else -> {
                // Forwards the tap to imageView, which must be an AppCompatImageView for the cast
                // to succeed.
                val container = target as BankDetailBinding
                (container.imageView as AppCompatImageView).performClick()
            }
        }
    }

    /**
     * Builds the month-grid handler, variant 6, for the given holder.
     */
    constructor(b: MonthViewHolder, date: LocalDate) : this(6, b)
}
