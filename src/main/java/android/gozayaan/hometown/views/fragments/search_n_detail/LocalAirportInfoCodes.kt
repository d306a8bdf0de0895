package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.models.local.LocalAirportInfo

/** The airport's code in capitals, as the city pickers compare it ("DAC"). */
val LocalAirportInfo.airportCode: String?
    get() = englishCode?.uppercase()

/** The airport as the search takes it: country, city, airport name and code. */
val LocalAirportInfo.airport: Airport
    get() = Airport("Bangladesh", cityEnglishName, airportEnglishName, englishCode?.uppercase())
