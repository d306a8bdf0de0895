/*
 * Shows the booking-failed screen with two exits. The cross goes back to flight search. Try-again
 * goes back to the booking screen after re-emitting the current search parameters in a view model
 * it shares with other screens. onCreateView checks that the required children exist and stores
 * the root, the try-again button and the cross in a binding. onViewCreated and onClick read that
 * binding with !!, so they depend on onCreateView having returned normally.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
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
import androidx.viewbinding.ViewBindings
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.ButtonImageBinding
import app.viewmodel.FlightBookingViewModel

class BookingFailedFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only when every required child is found; otherwise onCreateView throws and this stays
     * null.
     */
    private var binding: ButtonImageBinding? = null
    /**
     * Koin's sharedStateViewModel scopes this to the host activity, so searchParams here is the
     * same instance other fragments observe.
     */
    private val viewModel: FlightBookingViewModel by sharedStateViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_booking_failed, container, false)
        // Every required child must be present; the first missing one is reported by name
        var missingId = R.id.btnTryAgain
        // Only the button and the cross are kept in the binding; ivBanner and tvTitle are checked
        // for presence and then dropped.
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnTryAgain)
        if (button != null) {
            missingId = R.id.ivBanner
            if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivBanner) != null) {
                missingId = R.id.ivCross
                val ivCross = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivCross)
                if (ivCross != null) {
                    missingId = R.id.tvTitle
                    if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvTitle) != null) {
                        // Assumes the layout root is a NestedScrollView; any other root type fails
                        // here with a ClassCastException.
                        val root = view as NestedScrollView
                        binding = ButtonImageBinding(root, button, ivCross)
                        return root
                    }
                }
            }
        }
        // Each successful lookup moves missingId to the next id before checking it, so it names
        // the first child that failed. If ivBanner is absent, the message names the ivBanner
        // resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("BookingFailedFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding!!
        // Both views share this listener, and onClick tells them apart by view id.
        setOnClickListenerForAll(listOf(b.image, b.button), this)

        registerBackHandler(binding!!.image)

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colour comes back even when a later screen changed it.
        setSystemBarColors(requireActivity(), R.color.black_two)
    }

    override fun onClick(v: View?) {
        val f = binding!!
        when (v?.id) {
            f.image.id -> {
                // Inclusive false keeps flightSearchFragment and removes only the destinations
                // above it; with no nav controller the ?. call does nothing.
                getNavController()?.popBackStack(R.id.flightSearchFragment, false)
            }
            f.button.id -> {
                // Re-emits the current value so its observers run again
                viewModel.searchParams.value = viewModel.searchParams.value
                // Pops back to the booking destination, which stays on top and sees the re-emitted
                // searchParams.
                getNavController()?.popBackStack(R.id.fragment_flight_booking, false)
            }
        }
    }
}
