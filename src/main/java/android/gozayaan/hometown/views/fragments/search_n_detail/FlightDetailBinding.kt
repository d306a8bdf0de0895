package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.datepicker.c_2

/**
 * The views of fragment_flight_detail: the toolbar, the leg tabs, one leg's route in up to two
 * flights (the "Two" views show the flight after a layover), the cabin, the price and the leg's
 * baggage allowance (label1 to label3).
 */
class FlightDetailBinding(val root: ConstraintLayout) {
    private fun <T : View> v(id: Int): T = root.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    val toolbar: c_2 = c_2.a(v(R.id.toolbar))
    val legTabs: G1_2.RouteTabs = G1_2.x(v(R.id.legTabs))

    val totalDuration: AppCompatTextView = v(R.id.totalDuration)
    val routeInfoLayout: ConstraintLayout = v(R.id.routeInfoLayout)
    val routeInfo: AppCompatTextView = v(R.id.routeInfo)
    val flightTime: AppCompatTextView = v(R.id.flightTime)
    val flightDate: AppCompatTextView = v(R.id.flightDate)
    val startingCity: AppCompatTextView = v(R.id.startingCity)
    val startingAirport: AppCompatTextView = v(R.id.startingAirport)
    val arrivalTime: AppCompatTextView = v(R.id.arrivalTime)
    val arrivalDate: AppCompatTextView = v(R.id.arrivalDate)
    val arrivedCity: AppCompatTextView = v(R.id.arrivedCity)
    val arrivedAirport: AppCompatTextView = v(R.id.arrivedAirport)
    val carrierLogo: AppCompatImageView = v(R.id.carrierLogo)
    val carrierName: AppCompatTextView = v(R.id.carrierName)
    val flightNumberTxt: AppCompatTextView = v(R.id.flightNumberTxt)
    val cabinClass: AppCompatTextView = v(R.id.cabinClass)
    val nonStopFlight: AppCompatTextView = v(R.id.nonStopFlight)

    val layoverLinearLayout: View = v(R.id.layoverLinearLayout)
    val layoverTime: AppCompatTextView = v(R.id.layoverTime)
    val layoverTimeCount: AppCompatTextView = v(R.id.layoverTimeCount)

    val flightInfoLayout: View = v(R.id.flightInfoLayout)
    val flightTimeTwo: AppCompatTextView = v(R.id.flightTimeTwo)
    val flightDateTwo: AppCompatTextView = v(R.id.flightDateTwo)
    val startingCityTwo: AppCompatTextView = v(R.id.startingCityTwo)
    val startingAirportTwo: AppCompatTextView = v(R.id.startingAirportTwo)
    val arrivalTimeTwo: AppCompatTextView = v(R.id.arrivalTimeTwo)
    val arrivalDateTwo: AppCompatTextView = v(R.id.arrivalDateTwo)
    val arrivedCityTwo: AppCompatTextView = v(R.id.arrivedCityTwo)
    val arrivedAirportTwo: AppCompatTextView = v(R.id.arrivedAirportTwo)
    val vgtcCarrierLogoTwo: AppCompatImageView = v(R.id.vgtcCarrierLogoTwo)
    val carrierNameTwo: AppCompatTextView = v(R.id.carrierNameTwo)
    val flightNumberTxtTwo: AppCompatTextView = v(R.id.flightNumberTxtTwo)
    val cabinClassTwo: AppCompatTextView = v(R.id.cabinClassTwo)
    val flightEtaNTwo: AppCompatTextView = v(R.id.flightEtaNTwo)
    val nonStopFlightTwo: AppCompatTextView = v(R.id.nonStopFlightTwo)

    val progressBar: ProgressBar = v(R.id.baggageProgressBar)
    val label1: AppCompatTextView = v(R.id.baggageTitle)
    val label2: AppCompatTextView = v(R.id.baggageSummary)
    val label3: AppCompatTextView = v(R.id.baggageDetail)
    val baggageButton: AppCompatTextView = v(R.id.baggageButton)

    val totalPrice: AppCompatTextView = v(R.id.totalPrice)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FlightDetailBinding =
            FlightDetailBinding(inflater.inflate(R.layout.fragment_flight_detail, parent, false) as ConstraintLayout)
    }
}
