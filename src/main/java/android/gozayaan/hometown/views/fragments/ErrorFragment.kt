@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.navArgs
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import com.google.android.material.button.MaterialButton
import com.uxcam.UXCam
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.scope.emptyState

/**
 * Shows why a request failed (no internet, server down, booking or payment unsuccessful, ...).
 * "Try again" goes back and asks the screen the error came from to repeat its request, through the
 * fragment result that screen listens for; "Home" leaves the booking.
 */
class ErrorFragment : BaseFragment(), View.OnClickListener {

    private val args by navArgs<ErrorFragmentArgs>()

    /** The activity's view models, shared with the booking screens. */
    private val flightViewModel: FlightBookingViewModel by run {
        val activity = ErrorFragmentSpecial1(this)
        @Suppress("UNCHECKED_CAST")
        createViewModelLazy(
            FlightBookingViewModel::class,
            ErrorFragmentSpecial3(activity) as () -> ViewModelStore,
            factoryProducer = ErrorFragmentSpecial2(activity, emptyState(), getKoinScope()) as () -> ViewModelProvider.Factory
        )
    }
    private val bookingViewModel: BookingViewModel by run {
        val activity = ErrorFragmentSpecial1(this)
        @Suppress("UNCHECKED_CAST")
        createViewModelLazy(
            BookingViewModel::class,
            ErrorFragmentSpecial3(activity) as () -> ViewModelStore,
            factoryProducer = ErrorFragmentSpecial5(activity, emptyState(), getKoinScope()) as () -> ViewModelProvider.Factory
        )
    }

    private var tryAgainButton: MaterialButton? = null
    private var homeButton: MaterialButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("ErrorFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A failed request leaves nothing pending, so the booking screens accept taps again.
        bookingViewModel.isPaymentPending = false

        val (title, message) = when (args.errorType) {
            ErrorFragmentType.NO_INTERNET -> R.string.error_no_internet_title to R.string.error_no_internet_message
            ErrorFragmentType.SERVER_DOWN -> R.string.error_server_down_title to R.string.error_server_down_message
            ErrorFragmentType.COULD_NOT_FIND_INFO -> R.string.error_not_found_title to R.string.error_not_found_message
            ErrorFragmentType.BOOKING_UNSUCCESSFUL -> R.string.error_booking_title to R.string.error_booking_message
            ErrorFragmentType.PAYMENT_UNSUCCESSFUL -> R.string.error_payment_title to R.string.error_payment_message
            else -> R.string.error_generic_title to R.string.error_generic_message
        }
        view.findViewById<TextView>(R.id.tv_error_title).text = getString(title)
        view.findViewById<TextView>(R.id.tv_error_message).text = getString(message)
        view.findViewById<ImageView>(R.id.iv_error_image).setImageResource(
            if (args.errorType == ErrorFragmentType.NO_INTERNET) R.drawable.ic_no_internet else R.drawable.ic_error_general
        )
        tryAgainButton = view.findViewById(R.id.btn_try_again)
        homeButton = view.findViewById(R.id.btn_go_home)
        setOnClickListenerForAll(listOfNotNull(tryAgainButton, homeButton), this)
        registerBackHandler(homeButton!!)
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tryAgainButton = null
        homeButton = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            tryAgainButton?.id -> {
                // The request key each origin's screen listens for, and its flag.
                val retry = when (args.source) {
                    ErrorFragmentOrigin.REVIEW_CHECK_PRICE, ErrorFragmentOrigin.REVIEW_BOOKING ->
                        "check_price_again" to "check_price_again_key"
                    ErrorFragmentOrigin.SEARCH_RESULT, ErrorFragmentOrigin.FLIGHT_FILTER ->
                        "search_again" to "search_again_key"
                    ErrorFragmentOrigin.PAYMENT_INITIATE, ErrorFragmentOrigin.GATEWAY_LIST ->
                        "payment_initiate_again" to "payment_initiate_again_key"
                    else -> "show_ticket_list" to "show_ticket_list_key"
                }
                setFragmentResult(retry.first, bundleOf(retry.second to true))
                getNavController()?.navigateUp()
                // The screen returned to takes the result as it starts. Where it doesn't listen
                // for it, the result is dropped then, not left for the next screen that does.
                val fragments = parentFragmentManager
                Handler(Looper.getMainLooper()).post { fragments.clearFragmentResult(retry.first) }
            }

            homeButton?.id -> {
                when (args.source) {
                    // Leaving a failed booking or payment drops the flight it was for.
                    ErrorFragmentOrigin.REVIEW_CHECK_PRICE, ErrorFragmentOrigin.REVIEW_BOOKING,
                    ErrorFragmentOrigin.PAYMENT_INITIATE, ErrorFragmentOrigin.GATEWAY_LIST -> {
                        flightViewModel.resetFlightSelection()
                        openHomePage()
                    }
                    // A search's home is the main screen it was started from, not its part-found list.
                    ErrorFragmentOrigin.SEARCH_RESULT ->
                        if (getNavController()?.popBackStack(R.id.mainScreenFragment, false) != true)
                            getNavController()?.handleDeepLink(requireActivity())
                    else -> getNavController()?.handleDeepLink(requireActivity())
                }
            }
        }
    }
}
