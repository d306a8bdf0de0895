/*
 * Turns the results of the flight review screen's background work into UI updates, navigation,
 * analytics events and saved user data. Each instance wraps one FlightReviewFragment and a fixed
 * caseIndex, and invoke casts the incoming value and hands it to exactly one of seven private
 * lambdas, so each role (check price, booking, user replace, departure and arrival airport,
 * outbound and return baggage) needs its own instance. After a revalidated, unchanged price, the
 * check-price lambda builds a booking body and posts it to paymentStatusLiveData rather than
 * booking directly. All lambdas read and write shared state on the fragment's view models and
 * toggle the same loading view. In the first three lambdas, 401 and 403 errors go to
 * FlightReviewRefreshAction with that lambda's own index.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.flight.response.BaggageDate
import android.gozayaan.hometown.data.models.flight.BookingResult
import android.gozayaan.hometown.data.models.flight.FlightCheckPriceResult
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.bookingCompletedEvent
import android.gozayaan.hometown.data.utils.bookingFailedEvent
import android.gozayaan.hometown.data.utils.priceChangeEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide
import android.gozayaan.hometown.utils.show
import android.gozayaan.hometown.views.fragments.search_n_detail.baggageRules
import android.util.Log
import callbacks.ActionCallback
import com.segment.analytics.Properties

/**
 * caseIndex is fixed for the life of the instance, so every call to invoke reaches the same
 * lambda. Most lambdas reach binding through safe calls and skip UI work when it is null, but the
 * two airport lambdas use !! and throw instead.
 */
class FlightReviewObserver(val reviewFragment: FlightReviewFragment, val caseIndex: Int) : ActionCallback {
    /**
     * Read only by the check-price fallback log.
     */
    private val TAG: String = "ContentValues"

    /**
     * Branch order matters here: an in-progress state is treated as loading even if it also
     * carries an error or a result, and an error is checked before a success. In progress shows
     * loading and sets isPaymentPending to true; the error and success branches set it back to
     * false, and the fallback branch leaves it alone.
     */
    private val checkPriceObserver: (LiveDataState?) -> Unit = { it: LiveDataState? ->
        when {
            it == null -> {}
            it.isInProgress -> {
                reviewFragment.binding?.loading?.show()
                reviewFragment.reviewViewModel.isPaymentPending = true
            }
            it.onError != null -> {
                // handle error
                reviewFragment.binding?.loading?.hide()
                reviewFragment.reviewViewModel.isPaymentPending = false
                // Error content is read without a hasBeenHandled check. A null result does nothing
                // more, after loading is already hidden. A String error or a value of any other
                // type gives SOMETHING_WENT_WRONG, and an Int is matched by value.
                when (val errorCode = it.onError!!.contentIfNotHandled) {
                    null -> {}
                    is String -> {
                        reviewFragment.showError(
                            ErrorFragmentOrigin.REVIEW_CHECK_PRICE,
                            ErrorFragmentType.SOMETHING_WENT_WRONG
                        )
                    }
                    is Int -> {
                        when (errorCode) {
                            902 -> {
                                reviewFragment.showError(
                                    ErrorFragmentOrigin.REVIEW_CHECK_PRICE,
                                    ErrorFragmentType.NO_INTERNET
                                )
                            }
                            400 -> {
                                reviewFragment.showError(
                                    ErrorFragmentOrigin.REVIEW_CHECK_PRICE,
                                    ErrorFragmentType.SOMETHING_WENT_WRONG
                                )
                            }
                            401, 403 -> {
                                // For 401 or 403 no error screen is shown; the block given to
                                // postToMain builds a FlightReviewRefreshAction with 0, the same
                                // index that selects this lambda, and invokes it.
                                reviewFragment.postToMain { FlightReviewRefreshAction(reviewFragment, 0)() }
                            }
                            404 -> {
                                reviewFragment.showError(
                                    ErrorFragmentOrigin.REVIEW_CHECK_PRICE,
                                    ErrorFragmentType.COULD_NOT_FIND_INFO
                                )
                            }
                            500 -> {
                                reviewFragment.showError(
                                    ErrorFragmentOrigin.REVIEW_CHECK_PRICE,
                                    ErrorFragmentType.SERVER_DOWN
                                )
                            }
                            else -> {
                                reviewFragment.showError(
                                    ErrorFragmentOrigin.REVIEW_CHECK_PRICE,
                                    ErrorFragmentType.SOMETHING_WENT_WRONG
                                )
                            }
                        }
                    }
                    else -> {
                        reviewFragment.showError(
                            ErrorFragmentOrigin.REVIEW_CHECK_PRICE,
                            ErrorFragmentType.SOMETHING_WENT_WRONG
                        )
                    }
                }
            }
            it.onSuccess != null -> {
                // handle success
                reviewFragment.reviewViewModel.isPaymentPending = false
                // The isPaymentPending reset above runs on every success delivery, but the result
                // is stored and acted on only while hasBeenHandled is false. The cast to the
                // non-null FlightCheckPriceResult throws if the content is null or of another
                // type.
                if (!it.onSuccess!!.hasBeenHandled) {
                    reviewFragment.reviewViewModel.checkPriceResult =
                        it.onSuccess!!.contentIfNotHandled as FlightCheckPriceResult

                    val checkPrice = reviewFragment.reviewViewModel.checkPriceResult
                    if (checkPrice != null) {
                        // There are three outcomes. Revalidated with hasPriceChanged false or null
                        // moves on to booking. Revalidated with a changed price, or isRevalidated
                        // false or null, goes to the price changes screen after sending the old
                        // total price in an analytics event. Example: isRevalidated null with
                        // hasPriceChanged true takes the outer else branch below.
                        if (checkPrice.isRevalidated == true) {
                            if (checkPrice.hasPriceChanged == true) {
                                val properties = Properties().putValue(
                                    "oldPrice",
                                    reviewFragment.flightViewModel.selectedFlight.value?.totalPrice
                                )
                                priceChangeEvent(properties)
                                reviewFragment.binding?.loading?.hide()
                                reviewFragment.getNavController()
                                    ?.navigate(R.id.action_flightReviewFragment_to_priceChangesFragment, null)
                            } else {
                                // Loading is not hidden on this path, so it stays as the
                                // in-progress branch left it. selectedFlight.value!! throws if no
                                // flight is selected, and a null checkPriceId is sent as 0.
                                val phone = reviewFragment.phoneCareerViewModel.phoneNumber
                                // No booking body is built without a phone number
                                val item = if (phone != null) {
                                    reviewFragment.passengerViewModel.buildBookingBody(
                                        reviewFragment.flightViewModel.selectedFlight.value!!,
                                        reviewFragment.flightViewModel.searchId,
                                        checkPrice.checkPriceId ?: 0,
                                        phone
                                    )
                                } else {
                                    null
                                }
                                // When offline, nothing is posted and no booking starts. When
                                // online with no phone number, null is posted to
                                // paymentStatusLiveData.
                                if (reviewFragment.utils.isNetworkAvailable())
                                    reviewFragment.reviewViewModel.paymentStatusLiveData.postValue(
                                        item
                                    )
                                else
                                    reviewFragment.showError(
                                        ErrorFragmentOrigin.REVIEW_BOOKING,
                                        ErrorFragmentType.NO_INTERNET
                                    )
                            }
                        } else {
                            reviewFragment.binding?.loading?.hide()
                            val properties = Properties().putValue(
                                "oldPrice",
                                reviewFragment.flightViewModel.selectedFlight.value?.totalPrice
                            )
                            priceChangeEvent(properties)
                            reviewFragment.getNavController()
                                ?.navigate(R.id.action_flightReviewFragment_to_priceChangesFragment, null)
                        }
                    }
                }
            }
            else -> {
                // Reached when the state is not null, not in progress, and has neither error nor
                // success. Only loading is hidden; isPaymentPending keeps its last value.
                Log.d(TAG, "handleLiveData: Something wrong")
                reviewFragment.binding?.loading?.hide()
            }
        }
    }

    /**
     * Unlike the check-price lambda, success is tested before isInProgress here, so a state
     * carrying both is handled as a success. In progress only marks payment as pending and does
     * not show the loading view.
     */
    private val bookingObserver: (LiveDataState?) -> Unit = { it: LiveDataState? ->
        when {
            it == null -> {
            }
            it.onSuccess != null -> {
                reviewFragment.binding?.loading?.hide()
                reviewFragment.reviewViewModel.isPaymentPending = false
                // The stored user is updated on every success delivery, before the hasBeenHandled
                // check. A null or empty email is filled from the passenger form and isOrderExists
                // is set to true. If no user is stored, this step is skipped.
                val currentUser = PrefManager.getUser()
                if (currentUser != null) {
                    if (currentUser.email.isNullOrEmpty()) {
                        currentUser.email = reviewFragment.passengerViewModel.email
                    }
                    currentUser.isOrderExists = true
                    PrefManager.saveUser(currentUser)
                }

                // The result is handled only once. The cast to the non-null BookingResult throws
                // on null or on another type.
                if (!it.onSuccess!!.hasBeenHandled) {
                    reviewFragment.reviewViewModel.bookingResult =
                        it.onSuccess!!.contentIfNotHandled as BookingResult

                    // Save the booking result so it survives state changes
                    reviewFragment.reviewViewModel.savedStateHandle["booking_result_view_model_state"] =
                        reviewFragment.reviewViewModel.bookingResult

                    // The completed event is sent before the null check on bookingResult, and only
                    // navigation to the completed screen depends on that check.
                    val properties = Properties().putValue(
                        "bookingID",
                        reviewFragment.reviewViewModel.bookingResult?.bookingId
                    )

                    bookingCompletedEvent(properties)

                    if (reviewFragment.reviewViewModel.bookingResult != null) {
                        reviewFragment.getNavController()?.navigate(
                            R.id.action_flightReviewFragment_to_bookingCompletedFragment,
                            null
                        )
                    }
                }
            }
            it.isInProgress -> {
                reviewFragment.reviewViewModel.isPaymentPending = true
            }
            it.onError != null -> {
                // bookingFailedEvent runs before the hasBeenHandled check, so it is sent with
                // empty properties on every error delivery, including ones already handled. The
                // rest of this branch runs once per error.
                val properties = Properties()
                bookingFailedEvent(properties)

                if (!it.onError!!.hasBeenHandled) {
                    val errorCode = it.onError!!.contentIfNotHandled

                    reviewFragment.reviewViewModel.isPaymentPending = false
                    reviewFragment.binding?.loading?.hide()
                    // Most booking errors map to BOOKING_UNSUCCESSFUL: a String, 400, 404, an
                    // unlisted Int, or any other type. Only 500, 901 and 902 pick other screens,
                    // and 401 or 403 refresh with index 1. 901 has its own case here, while in the
                    // check-price lambda it falls to SOMETHING_WENT_WRONG.
                    when (errorCode) {
                        null -> {
                        }
                        is String -> {
                            reviewFragment.showError(
                                ErrorFragmentOrigin.REVIEW_BOOKING,
                                ErrorFragmentType.BOOKING_UNSUCCESSFUL
                            )
                        }
                        is Int -> {
                            when (errorCode) {
                                400 -> {
                                    reviewFragment.showError(
                                        ErrorFragmentOrigin.REVIEW_BOOKING,
                                        ErrorFragmentType.BOOKING_UNSUCCESSFUL
                                    )
                                }
                                401, 403 -> {
                                    reviewFragment.postToMain {
                                        FlightReviewRefreshAction(
                                            reviewFragment,
                                            1
                                        )()
                                    }
                                }
                                404 -> {
                                    reviewFragment.showError(
                                        ErrorFragmentOrigin.REVIEW_BOOKING,
                                        ErrorFragmentType.BOOKING_UNSUCCESSFUL
                                    )
                                }
                                500 -> {
                                    reviewFragment.showError(
                                        ErrorFragmentOrigin.REVIEW_BOOKING,
                                        ErrorFragmentType.SERVER_DOWN
                                    )
                                }
                                901 -> {
                                    reviewFragment.showError(
                                        ErrorFragmentOrigin.REVIEW_BOOKING,
                                        ErrorFragmentType.SOMETHING_WENT_WRONG
                                    )
                                }
                                902 -> {
                                    reviewFragment.showError(
                                        ErrorFragmentOrigin.REVIEW_BOOKING,
                                        ErrorFragmentType.NO_INTERNET,
                                    )
                                }
                                else -> {
                                    reviewFragment.showError(
                                        ErrorFragmentOrigin.REVIEW_BOOKING,
                                        ErrorFragmentType.BOOKING_UNSUCCESSFUL
                                    )
                                }
                            }
                        }
                        else -> {
                            reviewFragment.showError(
                                ErrorFragmentOrigin.REVIEW_BOOKING,
                                ErrorFragmentType.BOOKING_UNSUCCESSFUL
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Only success and error states do anything. An in-progress state is ignored, so this lambda
     * never shows the loading view; it only hides it.
     */
    private val userReplaceObserver: (LiveDataState?) -> Unit = { it: LiveDataState? ->
        when {
            it == null -> {
            }
            it.onSuccess != null -> {
                reviewFragment.binding?.loading?.hide()
                if (!it.onSuccess!!.hasBeenHandled) {
                    // The result must be a BookingPaxItem or the cast throws. Its user takes the
                    // passenger form email when its own is null or empty and replaces the stored
                    // user, and selectedHometown is then cleared.
                    val user = (it.onSuccess!!.contentIfNotHandled as BookingPaxItem).user
                    if (user.email.isNullOrEmpty())
                        user.email = reviewFragment.passengerViewModel.email

                    PrefManager.saveUser(user)
                    reviewFragment.passengerViewModel.selectedHometown = null
                }
            }
            it.onError != null -> {
                // The error content is compared by value with 401 and 403, so a String error lands
                // in else. Null content leaves loading as it is. Every other error hides loading
                // and clears selectedHometown, but shows no error screen.
                when (it.onError!!.contentIfNotHandled) {
                    null -> {
                    }
                    401, 403 -> {
                        reviewFragment.postToMain { FlightReviewRefreshAction(reviewFragment, 2)() }
                    }
                    else -> {
                        reviewFragment.binding?.loading?.hide()
                        reviewFragment.passengerViewModel.selectedHometown = null
                    }
                }
            }
        }
    }

    /**
     * The code and city shown come from the observed airport, looked up in LocalAirportList. A
     * missing English code shows empty text, and an unknown code leaves the views unchanged.
     */
    private val airportObserver: (Airport?) -> Unit = { it: Airport? ->
        if (it != null) {
            // Example: an englishCode of abc is shown as ABC.
            val binding = reviewFragment.binding!!
            val departureAirport = it
            run {
                val localAirport =
                    LocalAirportList.getAirportByAirportCode(departureAirport.iatacode)
                if (localAirport != null) {
                    val departure = binding.departure
                    departure.originCode.text = (localAirport.englishCode ?: "").uppercase()
                    departure.originCity.text = localAirport.airportCityName
                }
            }
        }
    }

    private val arrivalAirportObserver: (Airport?) -> Unit = { it: Airport? ->
        if (it != null) {
            // The destination code and city are views inside binding.departure, the same included
            // layout where the departure lambda writes the origin fields. binding!! throws if the
            // view is gone when a non-null airport arrives.
            val binding = reviewFragment.binding!!
            val arrivalAirport = it
            run {
                val localAirport =
                    LocalAirportList.getAirportByAirportCode(arrivalAirport.iatacode)
                if (localAirport != null) {
                    val arrival = binding.departure
                    arrival.destinationCode.text = (localAirport.englishCode ?: "").uppercase()
                    arrival.destinationCity.text = localAirport.airportCityName
                }
            }
        }
    }

    /**
     * An in-progress state is ignored entirely. A pending error is read and its value dropped
     * without any UI change. A success is processed only while it has not been handled.
     */
    private val outboundBaggageObserver: (LiveDataState?) -> Unit = { it: LiveDataState? ->
        if (it != null && !it.isInProgress) {
            if (it.onError != null && !it.onError!!.hasBeenHandled) {
                it.onError?.contentIfNotHandled
            }
            val onSuccess = it.onSuccess
            if (onSuccess != null && !onSuccess.hasBeenHandled) {
                // handle success
                val list = baggageRules(onSuccess.contentIfNotHandled)
                // Only entries whose code equals "adt", ignoring case, are kept. If several match,
                // the last one wins. If none match, the earlier departureBaggage value stays.
                list.forEach { data ->
                    data?.code?.apply {
                        // The safe calls skip null entries and null codes before this test.
                        if (this.equals("adt", true)) {
                            reviewFragment.flightViewModel.departureBaggage = data
                        }
                    }
                }
            }
        }
    }

    /**
     * Works exactly like the outbound lambda, including the adt match where the last one wins, but
     * writes flightViewModel.returnBaggage.
     */
    private val returnBaggageObserver: (LiveDataState?) -> Unit = { it: LiveDataState? ->
        if (it != null && !it.isInProgress) {
            if (it.onError != null && !it.onError!!.hasBeenHandled) {
                it.onError?.contentIfNotHandled
            }
            val onSuccess = it.onSuccess
            if (onSuccess != null && !onSuccess.hasBeenHandled) {
                // handle success
                val list = baggageRules(onSuccess.contentIfNotHandled)
                list.forEach { data ->
                    data?.code?.apply {
                        if (this.equals("adt", true)) {
                            reviewFragment.flightViewModel.returnBaggage = data
                        }
                    }
                }
            }
        }
    }

    /**
     * Each caseIndex selects one observer: 0 check price, 1 booking, 2 user replace, 3 departure
     * airport, 4 arrival airport, 5 departure baggage. Any other value goes to return baggage. A
     * result of the wrong type throws ClassCastException at the cast.
     */
    override fun invoke(result: Any?): Any {
        // Each branch returns the Unit from its lambda, which satisfies the Any return type.
        // Example: a caseIndex of 7, or a negative one, falls to else and treats the result as
        // return baggage data.
        return when (caseIndex) {
            0 -> {
                checkPriceObserver(result as LiveDataState?)
            }
            1 -> {
                bookingObserver(result as LiveDataState?)
            }
            2 -> {
                userReplaceObserver(result as LiveDataState?)
            }
            3 -> {
                airportObserver(result as Airport?)
            }
            4 -> {
                arrivalAirportObserver(result as Airport?)
            }
            5 -> {
                outboundBaggageObserver(result as LiveDataState?)
            }
            else -> {
                returnBaggageObserver(result as LiveDataState?)
            }
        }
    }
}
