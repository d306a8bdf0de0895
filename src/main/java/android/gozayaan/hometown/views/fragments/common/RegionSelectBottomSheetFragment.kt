/*
 * Shows a bottom sheet that cannot be cancelled, in which the user picks one of two regions, SG or
 * MY, starting from the region already stored in PrefManager. onCreateView inflates the layout,
 * checks that each required child exists and builds a KycVerificationTypeBinding from them.
 * onViewCreated pre-checks the stored region and sends clicks on the close icon and the button to
 * onClick. On the button, onClick logs the change from the old region to the new one, sets a
 * trigger on the shared TicketListViewModel, saves the new region, applies the locale for it and
 * recreates the activity.
 */
package android.gozayaan.hometown.views.fragments.common

import android.app.Dialog
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.hostCountryModifiedEvent
import android.gozayaan.hometown.utils.updateLocale as createLocalizedContext
import android.gozayaan.hometown.utils.getCountryName
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.hometown.support.BaseBottomSheetFragment
import app.databinding.wrapper.ButtonBinding
import sheetbinding.KycVerificationTypeBinding
import views.ViewFinder as ViewLookup
import app.viewmodel.TicketListViewModel

import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties

import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

class RegionSelectBottomSheetFragment : BaseBottomSheetFragment(), View.OnClickListener {
    private var _binding: KycVerificationTypeBinding? = null
    /**
     * Non-null accessor for _binding that throws if read before onCreateView has assigned it, so
     * it may only be used from onViewCreated onward.
     */
    private val binding get() = _binding!!

    /**
     * Obtained through Koin's sharedStateViewModel, so the ticketOwnerTrigger value written in
     * onClick lands in the instance shared with the host scope rather than in one private to this
     * sheet.
     */
    private val viewModel: TicketListViewModel by sharedStateViewModel()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Works with isCancelable = false in onCreate: neither an outside tap nor back press
        // closes the sheet, so it leaves only through the close icon or the continue button.
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        return bottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558551, container, false)
        // Each required child is looked up in turn; the first missing one is reported by its id
        var missingId = 2131362173
        // The button view is wrapped in a ButtonBinding, and the id of its button is what onClick
        // matches for the continue action.
        val buttonView = ViewLookup.findChild(view, 2131362173)
        if (buttonView != null) {
            val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
            missingId = 2131362647
            val closeIcon = ViewLookup.findChild(view, 2131362647) as AppCompatImageView?
            if (closeIcon != null) {
                missingId = 2131363018
                val myRadio = ViewLookup.findChild(view, 2131363018) as RadioButton?
                if (myRadio != null) {
                    missingId = 2131363023
                    val sgRadio = ViewLookup.findChild(view, 2131363023) as RadioButton?
                    if (sgRadio != null) {
                        missingId = 2131363079
                        val radioGroup = ViewLookup.findChild(view, 2131363079) as RadioGroup?
                        if (radioGroup != null) {
                            missingId = 2131363398
                            // This text view must exist but is not kept in the binding, so the
                            // check only makes a layout without it fail here.
                            if ((ViewLookup.findChild(view, 2131363398) as AppCompatTextView?) != null) {
                                val root = view as FrameLayout
                                _binding = KycVerificationTypeBinding(
                                    root,
                                    buttonBinding,
                                    closeIcon,
                                    myRadio,
                                    sgRadio,
                                    radioGroup,
                                    11
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then holds that view's id: if
        // the radio group is absent, missingId was last set just before its lookup and the message
        // names it.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            with(buttonBinding) {
                button.text = getString(R.string.continue_)
                // Pre-checks the radio for the stored region. Any other stored value leaves the
                // group as the layout defines it.
                val region = PrefManager.region
                if (region == "SG") {
                    sgRadio.isChecked = true
                } else if (region == "MY") {
                    myRadio.isChecked = true
                }
                // The label qualifier is needed because inside the with blocks this refers to the
                // binding. Both views report to onClick.
                setOnClickListenerForAll(listOf(closeIcon, button), this@RegionSelectBottomSheetFragment)
            }
        }
    }

    override fun onClick(view: View?) {
        binding.apply {
            when (view?.id) {
                buttonBinding.button.id -> {
                    val props = Properties()
                    // The event reads the stored region before setRegion runs below, so it records
                    // the old and new values. For example, with MY stored and SG checked it
                    // receives getCountryName("MY") and then getCountryName("SG"). After
                    // setRegion, both arguments would be the new region.
                    hostCountryModifiedEvent(
                        props,
                        getCountryName(PrefManager.region),
                        getCountryName(getSelectedRegion())
                    )
                    viewModel.ticketOwnerTrigger.value = "check"
                    val selectedRegion = getSelectedRegion()
                    PrefManager.setRegion(selectedRegion)
                    // Reads PrefManager.region again after setRegion, so the locale is built from
                    // the stored language and the newly saved region.
                    requireContext().createLocalizedContext(PrefManager.language, PrefManager.region)
                    // Recreating the activity rebuilds its views under the new locale, and the
                    // sheet is dismissed afterwards.
                    requireActivity().recreate()
                    dismiss()
                }

                closeIcon.id -> {
                    dismiss()
                }
            }
        }
    }

    /**
     * Maps the checked button of radioGroup to a region code: sgRadio gives "SG" and myRadio gives
     * "MY". No checked button (checkedRadioButtonId is -1) or any other id gives an empty string.
     * onClick calls it twice, once for the analytics event and once for setRegion.
     */
    fun getSelectedRegion(): String {
        binding.apply {
            return when (radioGroup.checkedRadioButtonId) {
                sgRadio.id -> "SG"
                myRadio.id -> "MY"
                else -> ""
            }
        }
    }
}
