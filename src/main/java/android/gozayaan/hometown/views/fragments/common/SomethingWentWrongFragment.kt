/*
 * Error screen with a button and a cross icon, both handled by the same onClick. onCreateView
 * inflates the layout, verifies the required children and keeps only the button and the cross,
 * exposed as image, in a ButtonImageBinding. onViewCreated passes the cross to registerBackHandler
 * and routes both views to onClick, where a tap on the cross is forwarded as a button click. The
 * button then either restores the flight search on the shared FlightBookingViewModel and follows
 * handleDeepLink, or pops the back stack, depending on the source navigation argument.
 */
package android.gozayaan.hometown.views.fragments.common

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs

import views.ViewFinder as ViewLookup
import app.viewmodel.FlightBookingViewModel
import viewbinding.ButtonImageBinding

import com.uxcam.UXCam

import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

class SomethingWentWrongFragment : BaseFragment(), View.OnClickListener {

    var _binding: ButtonImageBinding? = null
    private val binding get() = _binding!!
    /**
     * The source argument decides what the button does.
     */
    private val navArgs by navArgs<SomethingWentWrongFragmentArgs>()
    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white100)
    }

    /**
     * Obtained through Koin's sharedStateViewModel, so searchParams read in onClick holds whatever
     * other users of the same shared instance last set.
     */
    private val viewModel by sharedStateViewModel<FlightBookingViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("SomethingWentWrongFragment")

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558595, container, false)
        // Each required child is looked up in turn; the first missing one is reported by its id
        var missingId = 2131362186
        val button = ViewLookup.findChild(view, 2131362186) as AppCompatButton?
        if (button != null) {
            missingId = 2131362619
            if ((ViewLookup.findChild(view, 2131362619) as AppCompatImageView?) != null) {
                missingId = 2131362647
                val ivCross = ViewLookup.findChild(view, 2131362647) as AppCompatImageView?
                if (ivCross != null) {
                    missingId = 2131363761
                    // This text view, like the image view checked above, must exist but is not
                    // kept in the binding.
                    if ((ViewLookup.findChild(view, 2131363761) as AppCompatTextView?) != null) {
                        val root = view as NestedScrollView
                        _binding = ButtonImageBinding(root, button, ivCross)
                        return root
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId names that view, for example the
        // cross when its lookup fails.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            registerBackHandler(image)
            // The label qualifier is needed because inside with(binding) this is the binding.
            setOnClickListenerForAll(listOf(image, button), this@SomethingWentWrongFragment)
        }
    }

    override fun onClick(view: View?) {
        with(binding) {
            when (view?.id) {
                image.id -> {
                    // Forwarding through performClick makes the cross take exactly the button's
                    // path, including the source check below.
                    button.performClick()
                }
                button.id -> {
                    // "FROM_SEARCH_RESULT" restores the search and follows the deep link. For any
                    // other source, a tap on either view leaves this screen.
                    if (navArgs.source == "FROM_SEARCH_RESULT") {
                        // Requires searchParams to hold a SearchParams, since the as cast throws
                        // otherwise. The current value is set back before handleDeepLink runs.
                        viewModel.setSearchParams(viewModel.searchParams.value as SearchParams)
                        getNavController()?.handleDeepLink(requireActivity())

                    } else {
                        // Returns to the previous destination. The safe call does nothing when
                        // getNavController returns null.
                        getNavController()?.popBackStack()
                    }
                }
            }
        }
    }
}
