/*
 * Turns user actions in the app into named analytics events and sends each one to Segment and to
 * Firebase Analytics, then writes a debug log line. Each public event function may first add keys
 * to the caller's Properties, such as contact number, language, platform or product. It then calls
 * recordSegmentEvent, which adds nationality, region and host country from PrefManager and tracks
 * the event. Next it calls recordFirebaseEvent, which copies the non-null values as strings into a
 * Bundle under a lower-case, underscore-joined name. Because the caller's map is changed in place,
 * the Segment call must come before the Firebase and log calls so all three see the same added
 * keys. The two clients are read from HomeTownApplication only once.
 */
package android.gozayaan.hometown.data.utils

import android.gozayaan.hometown.base_classes.HomeTownApplication
import android.gozayaan.hometown.data.PrefManager
import android.os.Bundle
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.segment.analytics.Analytics
import com.segment.analytics.Properties

/**
 * Segment & Firebase Analytics events.
 */

val segmentAnalytics: Analytics? = HomeTownApplication.analytics
/**
 * This client and segmentAnalytics above are top-level vals, so each is read from
 * HomeTownApplication once, when this file's top-level declarations are first initialised. If
 * either was still null at that moment, it stays null and every later send to it is silently
 * skipped.
 */
val firebaseAnalytics: FirebaseAnalytics? = HomeTownApplication.firebaseAnalytics

/**
 * Key for the product tag; the only values written under it are PRODUCT_FLIGHT and
 * PRODUCT_REMITTANCE, chosen per event function below.
 */
private const val PRODUCT_NAME = "productName"
private const val PRODUCT_FLIGHT = "Flights"
private const val PRODUCT_REMITTANCE = "Remittance"
/**
 * Filled from contactNumber(), which is null when PrefManager holds no user; the Segment payload
 * keeps such a null entry, while the Firebase copy leaves it out.
 */
private const val CONTACT_NUMBER_KEY = "contactNumber"
/**
 * Written only by searchInitiatedClickedEvent and searchRouteConfirmedEvent, with the string Yes
 * or No from isLogin().
 */
private const val LOGGED_IN_KEY = "loggedIn"
private const val APP_LANGUAGE_KEY = "appLanguage"
private const val PLATFORM_TYPE_KEY = "platformType"
/**
 * Constant value sent under platformType by the events that add it; it is never read from the
 * device.
 */
private const val PLATFORM_TYPE = "ANDROID"
/**
 * Written both by recordSegmentEvent (from PrefManager.region) and by
 * onboardingPurchaseTicketClickEvent (from region()); the value set last wins.
 */
private const val REGION_KEY = "region"
private const val NATIONALITY_KEY = "nationality"
/**
 * Despite the key name, the value stored here is the user's full contact number; only
 * payLaterPaymentOptionSelectedEvent and flightTypeConfirmedEvent use it.
 */
private const val USER_ID_KEY = "userID"
private const val HOST_COUNTRY_KEY = "hostCountry"
/**
 * Used together with MODIFIED_HOST_COUNTRY_KEY only by hostCountryModifiedEvent, which passes the
 * caller's strings through unchanged.
 */
private const val PREVIOUS_HOST_COUNTRY_KEY = "previousHostCountry"
private const val MODIFIED_HOST_COUNTRY_KEY = "modifiedHostCountry"

/**
 * Sets the Segment user identity to the given phone string; when the Segment client is null,
 * nothing happens and no error is raised.
 */
fun identifyUserForSegmentAnalytics(phone: String) {
    // The smart cast to non-null works because segmentAnalytics is a top-level val with no custom
    // getter, so it cannot change between the check and the call.
    if (segmentAnalytics != null) {
        segmentAnalytics.identify(phone)
    }
}

/**
 * Adds shared user context to the caller's map in place and tracks it on Segment; the caller sees
 * the added keys afterwards, which is how the Firebase and log calls that follow receive them too.
 */
fun recordSegmentEvent(eventName: String, properties: Properties) {
    // Starts as an empty string; it is only replaced and written when a region is stored.
    var hostCountry = kotlin.String()
    // When nationality is empty, no nationality key is written at all. When it is non-empty, the
    // code is mapped: BD gives Bangladeshi, PK gives Pakistani, and any other code is written as
    // an empty string.
    if (PrefManager.nationality.isNotEmpty()) {
        if (PrefManager.nationality == "BD") {
            properties.putValue(NATIONALITY_KEY, "Bangladeshi")
        } else if (PrefManager.nationality == "PK") {
            properties.putValue(NATIONALITY_KEY, "Pakistani")
        } else {
            properties.putValue(NATIONALITY_KEY, "")
        }
    }

    // Example: with region MY and nationality PK, the map gains region=MY, hostCountry=Malaysia
    // and nationality=Pakistani. With an empty region, neither region nor hostCountry is added,
    // and a region the caller set earlier stays as it was.
    if (PrefManager.region.isNotEmpty()) {
        properties.putValue(REGION_KEY, PrefManager.region)
        // Only SG, MY and BD map to country names; any other non-empty code still gets written
        // under region, but hostCountry becomes an empty string.
        hostCountry = when {
            PrefManager.region == "SG" -> {
                "Singapore"
            }
            PrefManager.region == "MY" -> {
                "Malaysia"
            }
            PrefManager.region == "BD" -> {
                "Bangladesh"
            }
            else -> {
                ""
            }
        }
        // This overwrites any hostCountry the caller put in the map, so callers cannot supply
        // their own value for this key.
        properties.putValue(HOST_COUNTRY_KEY, hostCountry)
    }

    // these events are sent without the host country
    if (listOf("Host Country Modified", "Nationality Confirmed", "Language Confirmed").contains(eventName)) {
        // This removes the key even when the caller set it. region and nationality stay. Because
        // the map is shared, the Firebase copy and the log line for these three events also lack
        // hostCountry.
        properties.remove(HOST_COUNTRY_KEY)
    }

    // The enrichment above runs even when the client is null, so Firebase and the log still get
    // the added keys when Segment is unavailable.
    segmentAnalytics?.track(eventName, properties)
}

/**
 * Builds a new Properties holding only the non-null entries. The input map is not changed, so the
 * Segment-side map keeps its null entries, such as contactNumber=null when no user is stored.
 */
fun filterNullProperties(properties: Properties): Properties {
    val newProperties = Properties()
    // filterValues returns a new map, and putAll copies it over, so the result holds the same
    // value objects as the input.
    newProperties.putAll(properties.filterValues { it != null })
    return newProperties
}

/**
 * Takes properties first and the name second, the opposite order to recordSegmentEvent. The name
 * is reformatted by replacing spaces with underscores and lower-casing the result, so Flight
 * Search Started becomes flight_search_started.
 */
fun recordFirebaseEvent(properties: Properties, eventName: String) {
    // Null values are filtered out first, so every entry written into the Bundle below comes from
    // a non-null value.
    val newProperties = filterNullProperties(properties)
    with(Bundle()) {
        // Every value is stored as its toString() text. Numbers and booleans therefore arrive in
        // Firebase as strings; for example, the Integer 3 becomes "3".
        newProperties.forEach { key, value -> putString(key, value.toString()) }
        // Only spaces are replaced, so other characters pass through. T&C Opened becomes
        // t&c_opened, and mixed case such as DepFLight collapses to depflight.
        firebaseAnalytics?.logEvent(eventName.replace(" ", "_").lowercase(), this)
    }
}

/**
 * Debug log under the Analytics tag, written after the sends, so it shows the map including the
 * keys recordSegmentEvent added.
 */
private fun logProperty(eventName: String, properties: Properties) {
    Log.d("Analytics", "$eventName \nRan TrackPayload Data $properties")
}

// Onboarding
fun onboardingPurchaseTicketClickEvent(properties: Properties) {
    // Adds platformType and the region taken from the user's phone code. If PrefManager.region is
    // non-empty, recordSegmentEvent then replaces that region, so region() only survives when the
    // stored region is empty. A null region() is dropped from the Firebase copy.
    properties.putValue(PLATFORM_TYPE_KEY, PLATFORM_TYPE).putValue(REGION_KEY, region())
    // The Segment call comes first on purpose: the nationality, region and hostCountry it writes
    // into properties are what the Firebase bundle then picks up.
    recordSegmentEvent("Flight Search Started", properties)
    // Sent to Firebase as flight_search_started.
    recordFirebaseEvent(properties, "Flight Search Started")
    logProperty("Flight Search Started", properties)
}

/**
 * Adds nothing of its own; the event carries the caller's keys plus the shared enrichment, and
 * Firebase receives it as login_initiated.
 */
fun onboardingLoginClickEvent(properties: Properties) {
    recordSegmentEvent("Login Initiated", properties)
    recordFirebaseEvent(properties, "Login Initiated")
    logProperty("Login Initiated", properties)
}

// Login
fun otpGivenEvent(properties: Properties) {
    // Sends Login Requested (login_requested in Firebase), which is separate from
    // otpRequestedEvent further down; that one sends OTP Requested.
    recordSegmentEvent("Login Requested", properties)
    recordFirebaseEvent(properties, "Login Requested")
    logProperty("Login Requested", properties)
}

fun otpVerificationSuccessEvent(properties: Properties) {
    // contactNumber() is read at call time, so it reflects the user PrefManager holds right after
    // verification. If no user is stored yet, the value is null: Segment gets the null entry and
    // Firebase omits it.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Logged In", properties)
    recordFirebaseEvent(properties, "Logged In")
    logProperty("Logged In", properties)
}

fun sendOtpInWhatsappEvent(properties: Properties) {
    // Appears in Firebase as wa_otp_retried; otpResendEvent sends the separate name OTP Retried.
    recordSegmentEvent("WA OTP Retried", properties)
    recordFirebaseEvent(properties, "WA OTP Retried")
    logProperty("WA OTP Retried", properties)
}

// Pax
fun ticketOwnerSelectedEvent(properties: Properties) {
    // The contactNumber key stays in the caller's map after this call, so reusing the same
    // Properties for another event carries it along.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Passenger Selected", properties)
    recordFirebaseEvent(properties, "Passenger Selected")
    logProperty("Passenger Selected", properties)
}

fun ticketOwnerMeSelectedEvent(properties: Properties) {
    // Self Ticketing Selected becomes self_ticketing_selected for Firebase.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Self Ticketing Selected", properties)
    recordFirebaseEvent(properties, "Self Ticketing Selected")
    logProperty("Self Ticketing Selected", properties)
}

fun ticketOwnerConfirmedEvent(properties: Properties) {
    // Same contactNumber step as the other passenger events; the event name is Pax Confirmed.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Pax Confirmed", properties)
    recordFirebaseEvent(properties, "Pax Confirmed")
    logProperty("Pax Confirmed", properties)
}

fun ticketOwnerOthersSelectedEvent(properties: Properties) {
    // Others Ticketing Selected, with the contact number added as for the self-ticketing event.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Others Ticketing Selected", properties)
    recordFirebaseEvent(properties, "Others Ticketing Selected")
    logProperty("Others Ticketing Selected", properties)
}

fun ticketPurchaseInitiatedEvent(properties: Properties) {
    // putValue returns the map, so appLanguage, contactNumber and platformType are added in one
    // chain. appLanguage is English only when PrefManager.language equals en; any other value,
    // including an empty one, gives Bangla.
    properties.putValue(APP_LANGUAGE_KEY, language()).putValue(CONTACT_NUMBER_KEY, contactNumber())
        .putValue(PLATFORM_TYPE_KEY, PLATFORM_TYPE)
    recordSegmentEvent("Ticket Purchase Initiated", properties)
    recordFirebaseEvent(properties, "Ticket Purchase Initiated")
    logProperty("Ticket Purchase Initiated", properties)
}

// Flight Search
fun searchInitiatedClickedEvent(properties: Properties) {
    // loggedIn is the text Yes or No, not a boolean, so Segment and the Firebase bundle hold the
    // same string.
    properties.putValue(LOGGED_IN_KEY, isLogin())
    recordSegmentEvent("Flight Search Initiated", properties)
    recordFirebaseEvent(properties, "Flight Search Initiated")
    logProperty("Flight Search Initiated", properties)
}

fun searchRouteSelectionEvent(properties: Properties) {
    // Carries only the caller's keys plus the shared enrichment.
    recordSegmentEvent("Route Selected", properties)
    recordFirebaseEvent(properties, "Route Selected")
    logProperty("Route Selected", properties)
}

fun searchRouteConfirmedEvent(properties: Properties) {
    // Adds contactNumber, appLanguage and loggedIn. Of these, only a null contactNumber can be
    // dropped from the Firebase copy, since the other two are never null.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
        .putValue(APP_LANGUAGE_KEY, language())
        .putValue(LOGGED_IN_KEY, isLogin())
    recordSegmentEvent("Route Confirmed", properties)
    recordFirebaseEvent(properties, "Route Confirmed")
    logProperty("Route Confirmed", properties)
}

fun searchRouteDacSinSelectionEvent(properties: Properties) {
    // Firebase name: dacsin_selected; the route names are used as they stand.
    recordSegmentEvent("DacSin Selected", properties)
    recordFirebaseEvent(properties, "DacSin Selected")
    logProperty("DacSin Selected", properties)
}

fun searchRouteSinDacSelectionEvent(properties: Properties) {
    // Firebase name: sindac_selected.
    recordSegmentEvent("SinDac Selected", properties)
    recordFirebaseEvent(properties, "SinDac Selected")
    logProperty("SinDac Selected", properties)
}

fun searchRouteSinDacSinSelectionEvent(properties: Properties) {
    // Firebase name: sindacsin_selected.
    recordSegmentEvent("SinDacSin Selected", properties)
    recordFirebaseEvent(properties, "SinDacSin Selected")
    logProperty("SinDacSin Selected", properties)
}

fun searchRouteSelectionContactClickEvent(properties: Properties) {
    // Sends Other Route Selected (other_route_selected in Firebase).
    recordSegmentEvent("Other Route Selected", properties)
    recordFirebaseEvent(properties, "Other Route Selected")
    logProperty("Other Route Selected", properties)
}

fun internationalFlightSelectedEvent(properties: Properties) {
    // Segment only: there is no Firebase call, so this event appears just in Segment and the debug
    // log.
    recordSegmentEvent("International Flight Selected", properties)
    logProperty("International Flight Selected", properties)
}

fun domesticFlightSelectedEvent(properties: Properties) {
    // Segment only, like internationalFlightSelectedEvent above.
    recordSegmentEvent("Domestic Flight Selected", properties)
    logProperty("Domestic Flight Selected", properties)
}

// Domestic Flight

fun domesticReturnAirportConfirmedEvent(properties: Properties) {
    // Segment plus log only, as is each airport event from here through
    // departureAirportSylhetEvent.
    recordSegmentEvent("RetAirport Confirmed", properties)
    logProperty("RetAirport Confirmed", properties)
}

fun domesticDepartureAirportConfirmedEvent(properties: Properties) {
    recordSegmentEvent("DepAirport Confirmed", properties)
    logProperty("DepAirport Confirmed", properties)
}

fun returnAirportCoxEvent(properties: Properties) {
    // The event text uses CoxB as written; Segment stores the name with its spaces and case
    // unchanged.
    recordSegmentEvent("RetAirport CoxB Selected", properties)
    logProperty("RetAirport CoxB Selected", properties)
}

fun returnAirportJessoreEvent(properties: Properties) {
    recordSegmentEvent("RetAirport Jessore Selected", properties)
    logProperty("RetAirport Jessore Selected", properties)
}

fun returnAirportChittagongEvent(properties: Properties) {
    recordSegmentEvent("RetAirport Chittagong Selected", properties)
    logProperty("RetAirport Chittagong Selected", properties)
}

fun returnAirportRajshahiEvent(properties: Properties) {
    recordSegmentEvent("RetAirport Rajshahi Selected", properties)
    logProperty("RetAirport Rajshahi Selected", properties)
}

fun returnAirportBarishalEvent(properties: Properties) {
    recordSegmentEvent("RetAirport Barishal Selected", properties)
    logProperty("RetAirport Barishal Selected", properties)
}

fun returnAirportSyedpurEvent(properties: Properties) {
    // The event text spells the airport Saidpur while the function name uses Syedpur; queries by
    // event name must use the former.
    recordSegmentEvent("RetAirport Saidpur Selected", properties)
    logProperty("RetAirport Saidpur Selected", properties)
}

fun returnAirportSylhetEvent(properties: Properties) {
    recordSegmentEvent("RetAirport Sylhet Selected", properties)
    logProperty("RetAirport Sylhet Selected", properties)
}

fun departureAirportCoxEvent(properties: Properties) {
    recordSegmentEvent("DepAirport CoxB Selected", properties)
    logProperty("DepAirport CoxB Selected", properties)
}

fun departureAirportJessoreEvent(properties: Properties) {
    recordSegmentEvent("DepAirport Jessore Selected", properties)
    logProperty("DepAirport Jessore Selected", properties)
}

fun departureAirportChittagongEvent(properties: Properties) {
    recordSegmentEvent("DepAirport Chittagong Selected", properties)
    logProperty("DepAirport Chittagong Selected", properties)
}

fun departureAirportRajshahiEvent(properties: Properties) {
    // Departure counterpart of the Rajshahi return event; Segment only.
    recordSegmentEvent("DepAirport Rajshahi Selected", properties)
    logProperty("DepAirport Rajshahi Selected", properties)
}

fun departureAirportDhakaEvent(properties: Properties) {
    // Of the airport events, only the departure list includes Dhaka; no return-airport function
    // for it exists here.
    recordSegmentEvent("DepAirport Dhaka Selected", properties)
    logProperty("DepAirport Dhaka Selected", properties)
}

fun departureAirportBarishalEvent(properties: Properties) {
    recordSegmentEvent("DepAirport Barishal Selected", properties)
    logProperty("DepAirport Barishal Selected", properties)
}

fun departureAirportSyedpurEvent(properties: Properties) {
    // Sends Saidpur in the event text, like the return-airport counterpart.
    recordSegmentEvent("DepAirport Saidpur Selected", properties)
    logProperty("DepAirport Saidpur Selected", properties)
}

fun departureAirportSylhetEvent(properties: Properties) {
    // Last of the Segment-only airport events.
    recordSegmentEvent("DepAirport Sylhet Selected", properties)
    logProperty("DepAirport Sylhet Selected", properties)
}

fun returnDateSelectedEvent(properties: Properties) {
    // Unlike the airport events, the date events go to both Segment and Firebase; this one becomes
    // retdate_selected.
    recordSegmentEvent("RetDate Selected", properties)
    recordFirebaseEvent(properties, "RetDate Selected")
    logProperty("RetDate Selected", properties)
}

fun returnDateConfirmedEvent(properties: Properties) {
    // Firebase name: retdate_confirmed.
    recordSegmentEvent("RetDate Confirmed", properties)
    recordFirebaseEvent(properties, "RetDate Confirmed")
    logProperty("RetDate Confirmed", properties)
}

fun departureDateSelectedEvent(properties: Properties) {
    // Firebase name: depdate_selected.
    recordSegmentEvent("DepDate Selected", properties)
    recordFirebaseEvent(properties, "DepDate Selected")
    logProperty("DepDate Selected", properties)
}

fun departureDateConfirmedEvent(properties: Properties) {
    // Firebase name: depdate_confirmed.
    recordSegmentEvent("DepDate Confirmed", properties)
    recordFirebaseEvent(properties, "DepDate Confirmed")
    logProperty("DepDate Confirmed", properties)
}

// Flight Polish
fun previousFlightOpenedEvent(properties: Properties) {
    // Sent as Flight History Opened (flight_history_opened in Firebase).
    recordSegmentEvent("Flight History Opened", properties)
    recordFirebaseEvent(properties, "Flight History Opened")
    logProperty("Flight History Opened", properties)
}

fun previousFlightClosedEvent(properties: Properties) {
    // Closing counterpart of previousFlightOpenedEvent; the caller supplies any extra keys.
    recordSegmentEvent("Flight History Closed", properties)
    recordFirebaseEvent(properties, "Flight History Closed")
    logProperty("Flight History Closed", properties)
}

fun previousMonthSelectedEvent(properties: Properties) {
    // Firebase name: previous_month_selected.
    recordSegmentEvent("Previous Month Selected", properties)
    recordFirebaseEvent(properties, "Previous Month Selected")
    logProperty("Previous Month Selected", properties)
}

fun nextMonthSelectedEvent(properties: Properties) {
    // Firebase name: next_month_selected.
    recordSegmentEvent("Next Month Selected", properties)
    recordFirebaseEvent(properties, "Next Month Selected")
    logProperty("Next Month Selected", properties)
}

fun monthDropDownOpenEvent(properties: Properties) {
    // Firebase name: month_dropdown_opened.
    recordSegmentEvent("Month Dropdown Opened", properties)
    recordFirebaseEvent(properties, "Month Dropdown Opened")
    logProperty("Month Dropdown Opened", properties)
}

fun calenderHolidayOpenEvent(properties: Properties) {
    // Sent as Holiday Calendar Opened, which Firebase gets as holiday_calendar_opened.
    recordSegmentEvent("Holiday Calendar Opened", properties)
    recordFirebaseEvent(properties, "Holiday Calendar Opened")
    logProperty("Holiday Calendar Opened", properties)
}

fun calenderHolidayCloseEvent(properties: Properties) {
    // Closing counterpart of calenderHolidayOpenEvent.
    recordSegmentEvent("Holiday Calendar Closed", properties)
    recordFirebaseEvent(properties, "Holiday Calendar Closed")
    logProperty("Holiday Calendar Closed", properties)
}

// Domestic Baggage
fun domesticBaggageRecognizedEvent(properties: Properties) {
    // Segment plus log only, like the other domestic baggage events.
    recordSegmentEvent("DomBaggage Recognized", properties)
    logProperty("DomBaggage Recognized", properties)
}

fun domesticBaggageCheckedEvent(properties: Properties) {
    // Segment only; the caller's properties decide what the check refers to.
    recordSegmentEvent("DomBaggage Checked", properties)
    logProperty("DomBaggage Checked", properties)
}

fun domesticBaggageUncheckedEvent(properties: Properties) {
    // Segment only.
    recordSegmentEvent("DomBaggage Unchecked", properties)
    logProperty("DomBaggage Unchecked", properties)
}

fun domesticBaggageHelpInitiatedEvent(properties: Properties) {
    // Segment only.
    recordSegmentEvent("DomBaggage Help Initiated", properties)
    logProperty("DomBaggage Help Initiated", properties)
}

// Optional Field
fun optionalFieldHomeTownSelectedEvent(properties: Properties) {
    // Adds contactNumber; the generic hometown event precedes the per-city events below, which add
    // the same key.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Hometown selected", properties)
    recordFirebaseEvent(properties, "Hometown selected")
    logProperty("Hometown selected", properties)
}

fun nationalityConfirmedEvent(properties: Properties) {
    // Nationality Confirmed is one of the three names for which recordSegmentEvent removes
    // hostCountry, so this event carries nationality and region but no host country.
    properties.putValue(PLATFORM_TYPE_KEY, PLATFORM_TYPE)
    recordSegmentEvent("Nationality Confirmed", properties)
    recordFirebaseEvent(properties, "Nationality Confirmed")
    logProperty("Nationality Confirmed", properties)
}

fun hostCountryConfirmedEvent(properties: Properties) {
    // Host Country Confirmed is not in the removal list, so it keeps the hostCountry derived from
    // the stored region; the Modified event below drops it.
    properties.putValue(APP_LANGUAGE_KEY, language()).putValue(PLATFORM_TYPE_KEY, PLATFORM_TYPE)
    recordSegmentEvent("Host Country Confirmed", properties)
    recordFirebaseEvent(properties, "Host Country Confirmed")
    logProperty("Host Country Confirmed", properties)
}

/**
 * Records a change of host country, with both the old and the new value supplied by the caller.
 */
fun hostCountryModifiedEvent(
    properties: Properties,
    previousHostCountry: String,
    modifiedHostCountry: String
) {
    // The caller's strings are stored unchanged. Since Host Country Modified is in the removal
    // list, the derived hostCountry is removed afterwards, leaving previousHostCountry and
    // modifiedHostCountry as the only country values; region stays.
    properties.putValue(APP_LANGUAGE_KEY, language()).putValue(PLATFORM_TYPE_KEY, PLATFORM_TYPE)
        .putValue(PREVIOUS_HOST_COUNTRY_KEY, previousHostCountry)
        .putValue(MODIFIED_HOST_COUNTRY_KEY, modifiedHostCountry)
    recordSegmentEvent("Host Country Modified", properties)
    recordFirebaseEvent(properties, "Host Country Modified")
    logProperty("Host Country Modified", properties)
}

fun hostCountrySelectorOpenedEvent(properties: Properties) {
    // Adds appLanguage and platformType; hostCountry is kept because this name is not in the
    // removal list.
    properties.putValue(APP_LANGUAGE_KEY, language()).putValue(PLATFORM_TYPE_KEY, PLATFORM_TYPE)
    recordSegmentEvent("Host Country Selector Opened", properties)
    recordFirebaseEvent(properties, "Host Country Selector Opened")
    logProperty("Host Country Selector Opened", properties)
}

fun optionalFieldHomeTownChottogramSelectedEvent(properties: Properties) {
    // The event text uses Chattogram; the function name spells it differently.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Chattogram Selected", properties)
    recordFirebaseEvent(properties, "Chattogram Selected")
    logProperty("Chattogram Selected", properties)
}

fun optionalFieldHomeTownDhakaSelectedEvent(properties: Properties) {
    // Sends Dhaka Selected (dhaka_selected in Firebase).
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Dhaka Selected", properties)
    recordFirebaseEvent(properties, "Dhaka Selected")
    logProperty("Dhaka Selected", properties)
}

fun optionalFieldHomeTownKulnaSelectedEvent(properties: Properties) {
    // The event text uses Khulna; the function name spells it Kulna.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Khulna Selected", properties)
    recordFirebaseEvent(properties, "Khulna Selected")
    logProperty("Khulna Selected", properties)
}

fun optionalFieldHomeTownMymensinghSelectedEvent(properties: Properties) {
    // Firebase name: mymensingh_selected.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Mymensingh Selected", properties)
    recordFirebaseEvent(properties, "Mymensingh Selected")
    logProperty("Mymensingh Selected", properties)
}

fun optionalFieldHomeTownRajshahiSelectedEvent(properties: Properties) {
    // Sends Rajshahi Selected; this name differs from the airport events, which are prefixed
    // DepAirport or RetAirport.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Rajshahi Selected", properties)
    recordFirebaseEvent(properties, "Rajshahi Selected")
    logProperty("Rajshahi Selected", properties)
}

fun optionalFieldHomeTownRangpurSelectedEvent(properties: Properties) {
    // Firebase name: rangpur_selected.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Rangpur Selected", properties)
    recordFirebaseEvent(properties, "Rangpur Selected")
    logProperty("Rangpur Selected", properties)
}

fun optionalFieldHomeTownSylhetSelectedEvent(properties: Properties) {
    // Sends Sylhet Selected; the airport events use the RetAirport and DepAirport prefixes
    // instead.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Sylhet Selected", properties)
    recordFirebaseEvent(properties, "Sylhet Selected")
    logProperty("Sylhet Selected", properties)
}

fun optionalFieldHomeTownBarishalSelectedEvent(properties: Properties) {
    // Last of the per-city hometown events, each of which adds contactNumber.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Barishal Selected", properties)
    recordFirebaseEvent(properties, "Barishal Selected")
    logProperty("Barishal Selected", properties)
}

fun optionalFieldGenderSelectedEvent(properties: Properties) {
    // The generic gender event; the male and female variants below send GenderM and GenderF.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Gender Selected", properties)
    recordFirebaseEvent(properties, "Gender Selected")
    logProperty("Gender Selected", properties)
}

fun optionalFieldGenderMaleSelectedEvent(properties: Properties) {
    // Firebase name: genderm_selected.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("GenderM Selected", properties)
    recordFirebaseEvent(properties, "GenderM Selected")
    logProperty("GenderM Selected", properties)
}

fun optionalFieldGenderFemaleSelectedEvent(properties: Properties) {
    // Firebase name: genderf_selected.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("GenderF Selected", properties)
    recordFirebaseEvent(properties, "GenderF Selected")
    logProperty("GenderF Selected", properties)
}

fun otherDetailsConfirmed(properties: Properties) {
    // Unlike the hometown and gender events, this adds no contactNumber.
    recordSegmentEvent("Other Details Confirmed", properties)
    recordFirebaseEvent(properties, "Other Details Confirmed")
    logProperty("Other Details Confirmed", properties)
}

// Search Pagination
fun searchPaginationSelectedEvent(properties: Properties) {
    // Firebase name: search_pagination_selected.
    recordSegmentEvent("Search Pagination Selected", properties)
    recordFirebaseEvent(properties, "Search Pagination Selected")
    logProperty("Search Pagination Selected", properties)
}

fun searchCompletedEvent(properties: Properties) {
    // Sends Flight Search Completed.
    recordSegmentEvent("Flight Search Completed", properties)
    recordFirebaseEvent(properties, "Flight Search Completed")
    logProperty("Flight Search Completed", properties)
}

fun searchFailedEvent(properties: Properties) {
    // Failure counterpart of searchCompletedEvent; any error detail must come in the caller's
    // properties.
    recordSegmentEvent("Flight Search Failed", properties)
    recordFirebaseEvent(properties, "Flight Search Failed")
    logProperty("Flight Search Failed", properties)
}

fun searchModifiedEvent(properties: Properties) {
    // The function name says modified, but the event name is Flight Search Reinitiated.
    recordSegmentEvent("Flight Search Reinitiated", properties)
    recordFirebaseEvent(properties, "Flight Search Reinitiated")
    logProperty("Flight Search Reinitiated", properties)
}

fun flightSelectedEvent(properties: Properties) {
    // Adds contactNumber before sending.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Flight Selected", properties)
    recordFirebaseEvent(properties, "Flight Selected")
    logProperty("Flight Selected", properties)
}

// Payment Option
fun payNowPaymentOptionSelectedEvent(properties: Properties) {
    // Sends Pay Instantly Selected (pay_instantly_selected in Firebase).
    recordSegmentEvent("Pay Instantly Selected", properties)
    recordFirebaseEvent(properties, "Pay Instantly Selected")
    logProperty("Pay Instantly Selected", properties)
}

fun payLaterPaymentOptionSelectedEvent(properties: Properties) {
    // Puts the contact number under userID rather than contactNumber, so this event has no
    // contactNumber key from here.
    properties.putValue(USER_ID_KEY, contactNumber())
    recordSegmentEvent("Pay Later Selected", properties)
    recordFirebaseEvent(properties, "Pay Later Selected")
    logProperty("Pay Later Selected", properties)
}

fun paymentOptionSelectedEvent(properties: Properties) {
    // The event name is Payment Timeline Selected; contactNumber is added.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Payment Timeline Selected", properties)
    recordFirebaseEvent(properties, "Payment Timeline Selected")
    logProperty("Payment Timeline Selected", properties)
}

fun paymentOptionConfirmedEvent(properties: Properties) {
    // The event name is Payment Timeline Confirmed; contactNumber is added.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Payment Timeline Confirmed", properties)
    recordFirebaseEvent(properties, "Payment Timeline Confirmed")
    logProperty("Payment Timeline Confirmed", properties)
}

fun payNowConfirmedEvent(properties: Properties) {
    // Firebase name: paynow_confirmed.
    recordSegmentEvent("PayNow Confirmed", properties)
    recordFirebaseEvent(properties, "PayNow Confirmed")
    logProperty("PayNow Confirmed", properties)
}

fun payLaterConfirmedEvent(properties: Properties) {
    // Firebase name: pay_later_confirmed.
    recordSegmentEvent("Pay Later Confirmed", properties)
    recordFirebaseEvent(properties, "Pay Later Confirmed")
    logProperty("Pay Later Confirmed", properties)
}

fun payNowCanceledEvent(properties: Properties) {
    // Firebase name: paynow_cancelled.
    recordSegmentEvent("PayNow Cancelled", properties)
    recordFirebaseEvent(properties, "PayNow Cancelled")
    logProperty("PayNow Cancelled", properties)
}

fun payLaterCanceledEvent(properties: Properties) {
    // Firebase name: pay_later_cancelled.
    recordSegmentEvent("Pay Later Cancelled", properties)
    recordFirebaseEvent(properties, "Pay Later Cancelled")
    logProperty("Pay Later Cancelled", properties)
}

// payments
fun paymentAmountConfirmedEvent(properties: Properties) {
    // The amount itself is expected in the caller's properties; nothing is added here.
    recordSegmentEvent("Payment Amount Confirmed", properties)
    recordFirebaseEvent(properties, "Payment Amount Confirmed")
    logProperty("Payment Amount Confirmed", properties)
}

fun paymentTypeConfirmedEvent(properties: Properties) {
    // Firebase name: payment_type_confirmed.
    recordSegmentEvent("Payment Type Confirmed", properties)
    recordFirebaseEvent(properties, "Payment Type Confirmed")
    logProperty("Payment Type Confirmed", properties)
}

// DOB
fun dobVideoPlayEvent(properties: Properties) {
    // Sends DOB Video Opened (dob_video_opened in Firebase).
    recordSegmentEvent("DOB Video Opened", properties)
    recordFirebaseEvent(properties, "DOB Video Opened")
    logProperty("DOB Video Opened", properties)
}

fun dobVideoSeenEvent(properties: Properties) {
    // Firebase name: dob_video_seen.
    recordSegmentEvent("DOB Video Seen", properties)
    recordFirebaseEvent(properties, "DOB Video Seen")
    logProperty("DOB Video Seen", properties)
}

fun dobVideoCloseEvent(properties: Properties) {
    // Firebase name: dob_video_closed.
    recordSegmentEvent("DOB Video Closed", properties)
    recordFirebaseEvent(properties, "DOB Video Closed")
    logProperty("DOB Video Closed", properties)
}

fun dobConfirmedEvent(properties: Properties) {
    // Of the date-of-birth events, only this confirmation adds contactNumber.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("DOB Confirmed", properties)
    recordFirebaseEvent(properties, "DOB Confirmed")
    logProperty("DOB Confirmed", properties)
}

// FIN
fun finNoVideoPlayEvent(properties: Properties) {
    // Sends FIN Video Opened, lower-cased for Firebase to fin_video_opened.
    recordSegmentEvent("FIN Video Opened", properties)
    recordFirebaseEvent(properties, "FIN Video Opened")
    logProperty("FIN Video Opened", properties)
}

fun finNoVideoSeenEvent(properties: Properties) {
    // Firebase name: fin_video_seen.
    recordSegmentEvent("FIN Video Seen", properties)
    recordFirebaseEvent(properties, "FIN Video Seen")
    logProperty("FIN Video Seen", properties)
}

fun finNoVideoClosedEvent(properties: Properties) {
    // Firebase name: fin_video_closed.
    recordSegmentEvent("FIN Video Closed", properties)
    recordFirebaseEvent(properties, "FIN Video Closed")
    logProperty("FIN Video Closed", properties)
}

fun finConfirmedEvent(properties: Properties) {
    // Unlike dobConfirmedEvent, this adds no contactNumber.
    recordSegmentEvent("FIN Confirmed", properties)
    recordFirebaseEvent(properties, "FIN Confirmed")
    logProperty("FIN Confirmed", properties)
}

// Name
fun nameWatchVideoEvent(properties: Properties) {
    // Firebase name: pname_video_opened.
    recordSegmentEvent("PName Video Opened", properties)
    recordFirebaseEvent(properties, "PName Video Opened")
    logProperty("PName Video Opened", properties)
}

fun nameVideoSeenEvent(properties: Properties) {
    // Segment only: unlike the other PName events, this one has no Firebase call.
    recordSegmentEvent("PName Video Seen", properties)
    logProperty("PName Video Seen", properties)
}

fun nameVideoClosedEvent(properties: Properties) {
    // Firebase name: pname_video_closed.
    recordSegmentEvent("PName Video Closed", properties)
    recordFirebaseEvent(properties, "PName Video Closed")
    logProperty("PName Video Closed", properties)
}

fun nameConfirmedEvent(properties: Properties) {
    // Firebase name: pname_confirmed.
    recordSegmentEvent("PName Confirmed", properties)
    recordFirebaseEvent(properties, "PName Confirmed")
    logProperty("PName Confirmed", properties)
}

// Passport Number
fun passportNoVideoSeenEvent(properties: Properties) {
    // Firebase name: pnumber_video_seen.
    recordSegmentEvent("PNumber Video Seen", properties)
    recordFirebaseEvent(properties, "PNumber Video Seen")
    logProperty("PNumber Video Seen", properties)
}

fun passportNoVideoPlayEvent(properties: Properties) {
    // Firebase name: pnumber_video_opened.
    recordSegmentEvent("PNumber Video Opened", properties)
    recordFirebaseEvent(properties, "PNumber Video Opened")
    logProperty("PNumber Video Opened", properties)
}

fun passportNoVideoCloseEvent(properties: Properties) {
    // Firebase name: pnumber_video_closed.
    recordSegmentEvent("PNumber Video Closed", properties)
    recordFirebaseEvent(properties, "PNumber Video Closed")
    logProperty("PNumber Video Closed", properties)
}

fun passportNoConfirmedEvent(properties: Properties) {
    // Firebase name: pnumber_confirmed.
    recordSegmentEvent("PNumber Confirmed", properties)
    recordFirebaseEvent(properties, "PNumber Confirmed")
    logProperty("PNumber Confirmed", properties)
}

// Passport Expiry
fun passportExpiryVideoPlayEvent(properties: Properties) {
    // Firebase name: pexpiry_video_opened.
    recordSegmentEvent("PExpiry Video Opened", properties)
    recordFirebaseEvent(properties, "PExpiry Video Opened")
    logProperty("PExpiry Video Opened", properties)
}

fun passportExpiryVideoSeedEvent(properties: Properties) {
    // The function name says Seed, but the event sent is PExpiry Video Seen.
    recordSegmentEvent("PExpiry Video Seen", properties)
    recordFirebaseEvent(properties, "PExpiry Video Seen")
    logProperty("PExpiry Video Seen", properties)
}

fun passportExpiryVideoClosedEvent(properties: Properties) {
    // Firebase name: pexpiry_video_closed.
    recordSegmentEvent("PExpiry Video Closed", properties)
    recordFirebaseEvent(properties, "PExpiry Video Closed")
    logProperty("PExpiry Video Closed", properties)
}

fun passportExpiryConfirmedEvent(properties: Properties) {
    // Firebase name: pexpiry_confirmed.
    recordSegmentEvent("PExpiry Confirmed", properties)
    recordFirebaseEvent(properties, "PExpiry Confirmed")
    logProperty("PExpiry Confirmed", properties)
}

// Flight Type
fun flightTypeConfirmedEvent(properties: Properties) {
    // Stores the contact number under userID and sends to Segment only; there is no Firebase call.
    properties.putValue(USER_ID_KEY, contactNumber())
    recordSegmentEvent("Flight Type Confirmed", properties)
    logProperty("Flight Type Confirmed", properties)
}

// Pax Review Info
fun paxModificationInfoCanceledClickedEvent(properties: Properties) {
    // Firebase name: pax_modification_cancelled.
    recordSegmentEvent("Pax Modification Cancelled", properties)
    recordFirebaseEvent(properties, "Pax Modification Cancelled")
    logProperty("Pax Modification Cancelled", properties)
}

fun paxReviewInfoCheckInitiatedClickedEvent(properties: Properties) {
    // Firebase name: paxinfo_check_initiated.
    recordSegmentEvent("PaxInfo Check Initiated", properties)
    recordFirebaseEvent(properties, "PaxInfo Check Initiated")
    logProperty("PaxInfo Check Initiated", properties)
}

fun paxReviewInfoConfirmedClickedEvent(properties: Properties) {
    // Firebase name: paxinfo_confirmed.
    recordSegmentEvent("PaxInfo Confirmed", properties)
    recordFirebaseEvent(properties, "PaxInfo Confirmed")
    logProperty("PaxInfo Confirmed", properties)
}

fun paxReviewInfoEditClickedEvent(properties: Properties) {
    // Sends PaxInfo Modification Initiated, which differs from the Pax Modification Initiated name
    // sent by reviewPaxInfoEditClickedEvent.
    recordSegmentEvent("PaxInfo Modification Initiated", properties)
    recordFirebaseEvent(properties, "PaxInfo Modification Initiated")
    logProperty("PaxInfo Modification Initiated", properties)
}

// Refund Policy
fun refundInitiatedEvent(properties: Properties) {
    // The function name says refund, but the event name is Ticket Modification Initiated.
    recordSegmentEvent("Ticket Modification Initiated", properties)
    recordFirebaseEvent(properties, "Ticket Modification Initiated")
    logProperty("Ticket Modification Initiated", properties)
}

fun refundScreenClosedEvent(properties: Properties) {
    // Sends Ticket Modification Cancelled.
    recordSegmentEvent("Ticket Modification Cancelled", properties)
    recordFirebaseEvent(properties, "Ticket Modification Cancelled")
    logProperty("Ticket Modification Cancelled", properties)
}

fun refundMessengerInitiatedEvent(properties: Properties) {
    // Sends Reissue Messenger Initiated.
    recordSegmentEvent("Reissue Messenger Initiated", properties)
    recordFirebaseEvent(properties, "Reissue Messenger Initiated")
    logProperty("Reissue Messenger Initiated", properties)
}

fun refundWhatsappInitiatedEvent(properties: Properties) {
    // Firebase name: reissue_whatsapp_initiated.
    recordSegmentEvent("Reissue WhatsApp Initiated", properties)
    recordFirebaseEvent(properties, "Reissue WhatsApp Initiated")
    logProperty("Reissue WhatsApp Initiated", properties)
}

// Refund WebView
fun refundPolicyWebViewOpenedEvent(properties: Properties) {
    // Firebase name: refund_policy_opened.
    recordSegmentEvent("Refund Policy Opened", properties)
    recordFirebaseEvent(properties, "Refund Policy Opened")
    logProperty("Refund Policy Opened", properties)
}

fun refundPolicyWebViewClosedEvent(properties: Properties) {
    // Firebase name: refund_policy_closed.
    recordSegmentEvent("Refund Policy Closed", properties)
    recordFirebaseEvent(properties, "Refund Policy Closed")
    logProperty("Refund Policy Closed", properties)
}

fun refundPolicyWebViewWhatsappInitiatedEvent(properties: Properties) {
    // The event text uses Whatsapp in this case, unlike other WhatsApp events; the case only
    // matters in Segment, since Firebase lower-cases it.
    recordSegmentEvent("Refund Whatsapp Initiated", properties)
    recordFirebaseEvent(properties, "Refund Whatsapp Initiated")
    logProperty("Refund Whatsapp Initiated", properties)
}

// Price Change
fun priceChangeEvent(properties: Properties) {
    // Sends Fare Updated with contactNumber added.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Fare Updated", properties)
    recordFirebaseEvent(properties, "Fare Updated")
    logProperty("Fare Updated", properties)
}

fun priceChangeNewSearchInitiatedEvent(properties: Properties) {
    // Firebase name: new_search_initiated.
    recordSegmentEvent("New Search Initiated", properties)
    recordFirebaseEvent(properties, "New Search Initiated")
    logProperty("New Search Initiated", properties)
}

fun priceChangeAgreedEvent(properties: Properties) {
    // Firebase name: new_fare_agreed.
    recordSegmentEvent("New Fare Agreed", properties)
    recordFirebaseEvent(properties, "New Fare Agreed")
    logProperty("New Fare Agreed", properties)
}

// Review
fun reviewDateChangeClickedEvent(properties: Properties) {
    // The function name mentions a date change, but the event name is Flight Modification
    // Requested.
    recordSegmentEvent("Flight Modification Requested", properties)
    recordFirebaseEvent(properties, "Flight Modification Requested")
    logProperty("Flight Modification Requested", properties)
}

fun reviewPaxInfoEditClickedEvent(properties: Properties) {
    // Sends Pax Modification Initiated, as opposed to PaxInfo Modification Initiated.
    recordSegmentEvent("Pax Modification Initiated", properties)
    recordFirebaseEvent(properties, "Pax Modification Initiated")
    logProperty("Pax Modification Initiated", properties)
}

fun reviewFlightModificationCanceledEvent(properties: Properties) {
    // Firebase name: flight_modification_cancelled.
    recordSegmentEvent("Flight Modification Cancelled", properties)
    recordFirebaseEvent(properties, "Flight Modification Cancelled")
    logProperty("Flight Modification Cancelled", properties)
}

fun reviewFlightModificationConfirmedEvent(properties: Properties) {
    // Firebase name: flight_modification_confirmed.
    recordSegmentEvent("Flight Modification Confirmed", properties)
    recordFirebaseEvent(properties, "Flight Modification Confirmed")
    logProperty("Flight Modification Confirmed", properties)
}

// Booking Summary
fun reviewCovidAlertClosedEvent(properties: Properties) {
    // Adds contactNumber before sending Covid Alert Closed.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Covid Alert Closed", properties)
    recordFirebaseEvent(properties, "Covid Alert Closed")
    logProperty("Covid Alert Closed", properties)
}

// Payment Gateway
fun paymentGatewaySelectedEvent(properties: Properties) {
    // Sends Payment Method Selected (payment_method_selected in Firebase).
    recordSegmentEvent("Payment Method Selected", properties)
    recordFirebaseEvent(properties, "Payment Method Selected")
    logProperty("Payment Method Selected", properties)
}

fun paymentGatewayHelpInitiatedEvent(properties: Properties) {
    // Firebase name: payment_method_help_initiated.
    recordSegmentEvent("Payment Method Help Initiated", properties)
    recordFirebaseEvent(properties, "Payment Method Help Initiated")
    logProperty("Payment Method Help Initiated", properties)
}

fun paymentGageWayClosedEvent(properties: Properties) {
    // Sends Payment Method Closed; the function name is used as it stands.
    recordSegmentEvent("Payment Method Closed", properties)
    recordFirebaseEvent(properties, "Payment Method Closed")
    logProperty("Payment Method Closed", properties)
}

fun paymentMethodInitiatedEvent(properties: Properties) {
    // Firebase name: payment_method_initiated.
    recordSegmentEvent("Payment Method Initiated", properties)
    recordFirebaseEvent(properties, "Payment Method Initiated")
    logProperty("Payment Method Initiated", properties)
}

fun paymentMethodConfirmedEvent(properties: Properties) {
    // Shares the name Payment Method Confirmed with remittancePaymentMethodConfirmed. This one
    // adds contactNumber, while the other adds productName, so only these keys tell the two apart.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Payment Method Confirmed", properties)
    recordFirebaseEvent(properties, "Payment Method Confirmed")
    logProperty("Payment Method Confirmed", properties)
}

fun paymentGuidelineViewedEvent(properties: Properties) {
    // Firebase name: payment_guideline_viewed.
    recordSegmentEvent("Payment Guideline Viewed", properties)
    recordFirebaseEvent(properties, "Payment Guideline Viewed")
    logProperty("Payment Guideline Viewed", properties)
}

fun cardPaymentSelectedEvent(properties: Properties) {
    // Firebase name: card_payment_selected.
    recordSegmentEvent("Card Payment Selected", properties)
    recordFirebaseEvent(properties, "Card Payment Selected")
    logProperty("Card Payment Selected", properties)
}

fun cardPaymentCancelledEvent(properties: Properties) {
    // Firebase name: card_payment_cancelled.
    recordSegmentEvent("Card Payment Cancelled", properties)
    recordFirebaseEvent(properties, "Card Payment Cancelled")
    logProperty("Card Payment Cancelled", properties)
}

fun cardPaymentConfirmedEvent(properties: Properties) {
    // Firebase name: card_payment_confirmed.
    recordSegmentEvent("Card Payment Confirmed", properties)
    recordFirebaseEvent(properties, "Card Payment Confirmed")
    logProperty("Card Payment Confirmed", properties)
}

fun partialPaymentSelectedEvent(properties: Properties) {
    // Firebase name: partial_payment_selected.
    recordSegmentEvent("Partial Payment Selected", properties)
    recordFirebaseEvent(properties, "Partial Payment Selected")
    logProperty("Partial Payment Selected", properties)
}

fun fullPaymentSelectedEvent(properties: Properties) {
    // Firebase name: full_payment_selected.
    recordSegmentEvent("Full Payment Selected", properties)
    recordFirebaseEvent(properties, "Full Payment Selected")
    logProperty("Full Payment Selected", properties)
}

fun duePaymentInitiatedEvent(properties: Properties) {
    // Firebase name: due_payment_initiated.
    recordSegmentEvent("Due Payment Initiated", properties)
    recordFirebaseEvent(properties, "Due Payment Initiated")
    logProperty("Due Payment Initiated", properties)
}

// Payment Status
fun payLaterVerifiedClosedEvent(properties: Properties) {
    // The function name mentions closing, but the event name is Payment Verified.
    recordSegmentEvent("Payment Verified", properties)
    recordFirebaseEvent(properties, "Payment Verified")
    logProperty("Payment Verified", properties)
}

fun paymentStatusHomeLaunched(properties: Properties) {
    // Shares the name Homepage Launched with remittanceTransactionSuccessHomeLaunched; this one
    // adds no productName.
    recordSegmentEvent("Homepage Launched", properties)
    recordFirebaseEvent(properties, "Homepage Launched")
    logProperty("Homepage Launched", properties)
}

fun payNowInstructionPayNowMethodSelected(properties: Properties) {
    // Firebase name: paynow_method_selected.
    recordSegmentEvent("PayNow Method Selected", properties)
    recordFirebaseEvent(properties, "PayNow Method Selected")
    logProperty("PayNow Method Selected", properties)
}

fun payNowInstructionQrCodeDownload(properties: Properties) {
    // Firebase name: paynow_qr_downloaded.
    recordSegmentEvent("PayNow QR Downloaded", properties)
    recordFirebaseEvent(properties, "PayNow QR Downloaded")
    logProperty("PayNow QR Downloaded", properties)
}

fun payNowInstructionQrCodeOpened(properties: Properties) {
    // Firebase name: paynow_qr_opened.
    recordSegmentEvent("PayNow QR Opened", properties)
    recordFirebaseEvent(properties, "PayNow QR Opened")
    logProperty("PayNow QR Opened", properties)
}

fun payNowInstructionUenCopied(properties: Properties) {
    // Firebase name: paynow_uen_copied.
    recordSegmentEvent("PayNow UEN Copied", properties)
    recordFirebaseEvent(properties, "PayNow UEN Copied")
    logProperty("PayNow UEN Copied", properties)
}

fun payNowInstructionTransactionIdCopied(properties: Properties) {
    // Sends TrxID Copied, which Firebase receives as trxid_copied.
    recordSegmentEvent("TrxID Copied", properties)
    recordFirebaseEvent(properties, "TrxID Copied")
    logProperty("TrxID Copied", properties)
}

fun payNowMethodConfirmed(properties: Properties) {
    // Firebase name: paynow_method_confirmed.
    recordSegmentEvent("PayNow Method Confirmed", properties)
    recordFirebaseEvent(properties, "PayNow Method Confirmed")
    logProperty("PayNow Method Confirmed", properties)
}

fun payNowProofSubmitted(properties: Properties) {
    // Firebase name: paynow_proof_submitted.
    recordSegmentEvent("PayNow Proof Submitted", properties)
    recordFirebaseEvent(properties, "PayNow Proof Submitted")
    logProperty("PayNow Proof Submitted", properties)
}

fun payNowSelectedEvent(properties: Properties) {
    // Firebase name: paynow_selected.
    recordSegmentEvent("PayNow Selected", properties)
    recordFirebaseEvent(properties, "PayNow Selected")
    logProperty("PayNow Selected", properties)
}

// Payment Gateway WebView
fun paymentCancelEvent(properties: Properties) {
    // Shares the name Payment Cancelled with remittanceGatewayCloseYesCLick, and neither adds a
    // product key, so only the caller's properties separate them.
    recordSegmentEvent("Payment Cancelled", properties)
    recordFirebaseEvent(properties, "Payment Cancelled")
    logProperty("Payment Cancelled", properties)
}

fun paymentFailedEvent(properties: Properties) {
    // Firebase name: payment_failed.
    recordSegmentEvent("Payment Failed", properties)
    recordFirebaseEvent(properties, "Payment Failed")
    logProperty("Payment Failed", properties)
}

// Baggage Details
fun reviewBaggageDetailsOpenedEvent(properties: Properties) {
    // Opening counterpart of baggageDetailsClosedEvent further down.
    recordSegmentEvent("Baggage Details Opened", properties)
    recordFirebaseEvent(properties, "Baggage Details Opened")
    logProperty("Baggage Details Opened", properties)
}

// Flight Details
fun searchResultItemFlightDetailsViewedEvent(properties: Properties) {
    // Sends Flight Details Opened.
    recordSegmentEvent("Flight Details Opened", properties)
    recordFirebaseEvent(properties, "Flight Details Opened")
    logProperty("Flight Details Opened", properties)
}

fun flightDetailsScrollUpEvent(properties: Properties) {
    // Firebase name: flight_details_up_scrolled.
    recordSegmentEvent("Flight Details Up Scrolled", properties)
    recordFirebaseEvent(properties, "Flight Details Up Scrolled")
    logProperty("Flight Details Up Scrolled", properties)
}

fun returningFlightDetailsViewedEvent(properties: Properties) {
    // Firebase name: retflight_details_opened.
    recordSegmentEvent("RetFlight Details Opened", properties)
    recordFirebaseEvent(properties, "RetFlight Details Opened")
    logProperty("RetFlight Details Opened", properties)
}

fun departureFlightDetailsViewedEvent(properties: Properties) {
    // Segment keeps DepFLight with its capital L, but Firebase lower-cases it to
    // depflight_details_opened, so the two sinks differ in the case of this name.
    recordSegmentEvent("DepFLight Details Opened", properties)
    recordFirebaseEvent(properties, "DepFLight Details Opened")
    logProperty("DepFLight Details Opened", properties)
}

fun flightDetailsScrollDownEvent(properties: Properties) {
    // Firebase name: flight_details_down_scrolled.
    recordSegmentEvent("Flight Details Down Scrolled", properties)
    recordFirebaseEvent(properties, "Flight Details Down Scrolled")
    logProperty("Flight Details Down Scrolled", properties)
}

fun searchResultItemFlightDetailsClosedEvent(properties: Properties) {
    // Firebase name: flight_details_closed.
    recordSegmentEvent("Flight Details Closed", properties)
    recordFirebaseEvent(properties, "Flight Details Closed")
    logProperty("Flight Details Closed", properties)
}

// Payment Details
fun paymentDetailsViewedEvent(properties: Properties) {
    // Firebase name: payment_details_viewed.
    recordSegmentEvent("Payment Details Viewed", properties)
    recordFirebaseEvent(properties, "Payment Details Viewed")
    logProperty("Payment Details Viewed", properties)
}

fun paymentOptionBookingIdCopiedEvent(properties: Properties) {
    // Sends BookingID Copied, as distinct from BT BookingID Copied sent by the bank-transfer flow.
    recordSegmentEvent("BookingID Copied", properties)
    recordFirebaseEvent(properties, "BookingID Copied")
    logProperty("BookingID Copied", properties)
}

// Booking Initiated
fun bookingInitiatedEvent(properties: Properties) {
    // Adds contactNumber before sending Booking Initiated.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Booking Initiated", properties)
    recordFirebaseEvent(properties, "Booking Initiated")
    logProperty("Booking Initiated", properties)
}

// Booking Completed
fun bookingCompletedEvent(properties: Properties) {
    // Adds contactNumber before sending Booking Completed.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Booking Completed", properties)
    recordFirebaseEvent(properties, "Booking Completed")
    logProperty("Booking Completed", properties)
}

// Booking Failed
fun bookingFailedEvent(properties: Properties) {
    // Unlike the initiated and completed events, this adds no contactNumber.
    recordSegmentEvent("Booking Failed", properties)
    recordFirebaseEvent(properties, "Booking Failed")
    logProperty("Booking Failed", properties)
}

// E-Ticket
fun completeTicketDetailsViewedEvent(properties: Properties) {
    // Firebase name: ticket_details_viewed.
    recordSegmentEvent("Ticket Details Viewed", properties)
    recordFirebaseEvent(properties, "Ticket Details Viewed")
    logProperty("Ticket Details Viewed", properties)
}

fun completeTicketViewedEvent(properties: Properties) {
    // Sends Eticket Viewed, which Firebase receives as eticket_viewed.
    recordSegmentEvent("Eticket Viewed", properties)
    recordFirebaseEvent(properties, "Eticket Viewed")
    logProperty("Eticket Viewed", properties)
}

// WebView
fun websiteOpenedEvent(properties: Properties) {
    // Firebase name: website_opened.
    recordSegmentEvent("Website Opened", properties)
    recordFirebaseEvent(properties, "Website Opened")
    logProperty("Website Opened", properties)
}

// Privacy Policy Web View
fun privacyPolicyWebViewViewedEvent(properties: Properties) {
    // The function name says viewed, but the event name is Privacy Policy Initiated.
    recordSegmentEvent("Privacy Policy Initiated", properties)
    recordFirebaseEvent(properties, "Privacy Policy Initiated")
    logProperty("Privacy Policy Initiated", properties)
}

fun privacyPolicyWebViewClosedEvent(properties: Properties) {
    // Firebase name: privacy_policy_closed.
    recordSegmentEvent("Privacy Policy Closed", properties)
    recordFirebaseEvent(properties, "Privacy Policy Closed")
    logProperty("Privacy Policy Closed", properties)
}

fun privacyPolicyWebViewWhatsappInitiatedEvent(properties: Properties) {
    // Firebase name: privacy_whatsapp_initiated.
    recordSegmentEvent("Privacy WhatsApp Initiated", properties)
    recordFirebaseEvent(properties, "Privacy WhatsApp Initiated")
    logProperty("Privacy WhatsApp Initiated", properties)
}

// Instant Payment
fun instantPaymentConfirmedEvent(properties: Properties) {
    // Adds contactNumber before sending Instant Payment Confirmed.
    properties.putValue(CONTACT_NUMBER_KEY, contactNumber())
    recordSegmentEvent("Instant Payment Confirmed", properties)
    recordFirebaseEvent(properties, "Instant Payment Confirmed")
    logProperty("Instant Payment Confirmed", properties)
}

// Flight Polish
fun seeMoreScrollButtonEvent(properties: Properties) {
    // Sends the bare name Scrolled, so the caller's properties are the only context Segment and
    // Firebase get.
    recordSegmentEvent("Scrolled", properties)
    recordFirebaseEvent(properties, "Scrolled")
    logProperty("Scrolled", properties)
}

// Search Result
fun searchResultScrollUpEvent(properties: Properties) {
    // Firebase name: search_results_up_scrolled.
    recordSegmentEvent("Search Results Up Scrolled", properties)
    recordFirebaseEvent(properties, "Search Results Up Scrolled")
    logProperty("Search Results Up Scrolled", properties)
}

fun searchResultScrollDownEvent(properties: Properties) {
    // Firebase name: search_results_down_scrolled.
    recordSegmentEvent("Search Results Down Scrolled", properties)
    recordFirebaseEvent(properties, "Search Results Down Scrolled")
    logProperty("Search Results Down Scrolled", properties)
}

// Flight Search
fun smsPermissionGivenEvent(properties: Properties) {
    // Sends Sms Permission Given (sms_permission_given in Firebase).
    recordSegmentEvent("Sms Permission Given", properties)
    recordFirebaseEvent(properties, "Sms Permission Given")
    logProperty("Sms Permission Given", properties)
}

fun phoneNumberProvidedEvent(properties: Properties) {
    // Firebase name: phone_number_provided.
    recordSegmentEvent("Phone Number Provided", properties)
    recordFirebaseEvent(properties, "Phone Number Provided")
    logProperty("Phone Number Provided", properties)
}

fun otpRequestedEvent(properties: Properties) {
    // Sends OTP Requested, separate from the Login Requested name sent by otpGivenEvent.
    recordSegmentEvent("OTP Requested", properties)
    recordFirebaseEvent(properties, "OTP Requested")
    logProperty("OTP Requested", properties)
}

fun otpResendEvent(properties: Properties) {
    // Sends OTP Retried, separate from the WA OTP Retried name sent by sendOtpInWhatsappEvent.
    recordSegmentEvent("OTP Retried", properties)
    recordFirebaseEvent(properties, "OTP Retried")
    logProperty("OTP Retried", properties)
}

fun otpHelpNeededEvent(properties: Properties) {
    // Firebase name: otp_help_required.
    recordSegmentEvent("OTP Help Required", properties)
    recordFirebaseEvent(properties, "OTP Help Required")
    logProperty("OTP Help Required", properties)
}

fun otpLoginSuccessEvent(properties: Properties) {
    // Sends Login Confirmed, separate from the Logged In name sent by otpVerificationSuccessEvent.
    recordSegmentEvent("Login Confirmed", properties)
    recordFirebaseEvent(properties, "Login Confirmed")
    logProperty("Login Confirmed", properties)
}

fun profileOpenEvent(properties: Properties) {
    // Firebase name: profile_opened.
    recordSegmentEvent("Profile Opened", properties)
    recordFirebaseEvent(properties, "Profile Opened")
    logProperty("Profile Opened", properties)
}

fun profileFlightUserDetailsOpen(properties: Properties) {
    // Firebase name: flight_user_details_opened.
    recordSegmentEvent("Flight User Details Opened", properties)
    recordFirebaseEvent(properties, "Flight User Details Opened")
    logProperty("Flight User Details Opened", properties)
}

fun profileRemittanceUserDetailsOpen(properties: Properties) {
    // Adds no productName, unlike most remittance events lower in this file.
    recordSegmentEvent("Remittance User Details Opened", properties)
    recordFirebaseEvent(properties, "Remittance User Details Opened")
    logProperty("Remittance User Details Opened", properties)
}

fun profileRemittanceTransactionLimitOpen(properties: Properties) {
    // Firebase name: transaction_limit_opened.
    recordSegmentEvent("Transaction Limit Opened", properties)
    recordFirebaseEvent(properties, "Transaction Limit Opened")
    logProperty("Transaction Limit Opened", properties)
}

fun profileRemittanceTransactionHistoryOpen(properties: Properties) {
    // Firebase name: transaction_history_opened.
    recordSegmentEvent("Transaction History Opened", properties)
    recordFirebaseEvent(properties, "Transaction History Opened")
    logProperty("Transaction History Opened", properties)
}

fun profileHelpInitiatedEvent(properties: Properties) {
    // Firebase name: profile_help_initiated.
    recordSegmentEvent("Profile Help Initiated", properties)
    recordFirebaseEvent(properties, "Profile Help Initiated")
    logProperty("Profile Help Initiated", properties)
}

fun inboxClickedEvent(properties: Properties) {
    // Sends Inbox Opened.
    recordSegmentEvent("Inbox Opened", properties)
    recordFirebaseEvent(properties, "Inbox Opened")
    logProperty("Inbox Opened", properties)
}

fun inviteLinkCopiedEvent(properties: Properties) {
    // Firebase name: invite_link_copied.
    recordSegmentEvent("Invite Link Copied", properties)
    recordFirebaseEvent(properties, "Invite Link Copied")
    logProperty("Invite Link Copied", properties)
}

fun inviteLinkSharedEvent(properties: Properties) {
    // Firebase name: invite_link_shared.
    recordSegmentEvent("Invite Link Shared", properties)
    recordFirebaseEvent(properties, "Invite Link Shared")
    logProperty("Invite Link Shared", properties)
}

fun inviteClickedEvent(properties: Properties) {
    // Sends Invite Opened.
    recordSegmentEvent("Invite Opened", properties)
    recordFirebaseEvent(properties, "Invite Opened")
    logProperty("Invite Opened", properties)
}

fun upcomingOrIncompleteTicketClickedEvent(properties: Properties) {
    // Sends Flights Viewed for both upcoming and incomplete tickets; any distinction must come in
    // the caller's properties.
    recordSegmentEvent("Flights Viewed", properties)
    recordFirebaseEvent(properties, "Flights Viewed")
    logProperty("Flights Viewed", properties)
}

fun incompleteTicketReviewViewedEvent(properties: Properties) {
    // Sends Booking Summary Viewed.
    recordSegmentEvent("Booking Summary Viewed", properties)
    recordFirebaseEvent(properties, "Booking Summary Viewed")
    logProperty("Booking Summary Viewed", properties)
}

fun incompleteTicketCompletePaymentInitiatedEvent(properties: Properties) {
    // Sends Pay Later Initiated.
    recordSegmentEvent("Pay Later Initiated", properties)
    recordFirebaseEvent(properties, "Pay Later Initiated")
    logProperty("Pay Later Initiated", properties)
}

fun whatsappChatInitiatedEvent(properties: Properties) {
    // Firebase name: help_whatsapp_initiated.
    recordSegmentEvent("Help WhatsApp Initiated", properties)
    recordFirebaseEvent(properties, "Help WhatsApp Initiated")
    logProperty("Help WhatsApp Initiated", properties)
}

fun messengerChatInitiatedEvent(properties: Properties) {
    // Firebase name: help_messenger_initiated.
    recordSegmentEvent("Help Messenger Initiated", properties)
    recordFirebaseEvent(properties, "Help Messenger Initiated")
    logProperty("Help Messenger Initiated", properties)
}

fun toolbarHelpClickedEvent(properties: Properties) {
    // Sends Help Initiated.
    recordSegmentEvent("Help Initiated", properties)
    recordFirebaseEvent(properties, "Help Initiated")
    logProperty("Help Initiated", properties)
}

// FAQ
fun faqDetailsOpenedEvent(properties: Properties) {
    // Firebase name: faq_details_opened.
    recordSegmentEvent("FAQ Details Opened", properties)
    recordFirebaseEvent(properties, "FAQ Details Opened")
    logProperty("FAQ Details Opened", properties)
}

fun faqDetailsClosedEvent(properties: Properties) {
    // Firebase name: faq_details_closed.
    recordSegmentEvent("FAQ Details Closed", properties)
    recordFirebaseEvent(properties, "FAQ Details Closed")
    logProperty("FAQ Details Closed", properties)
}

fun faqExpandOrCollapseEvent(properties: Properties) {
    // Sends FAQ Tab Opened for both expanding and collapsing.
    recordSegmentEvent("FAQ Tab Opened", properties)
    recordFirebaseEvent(properties, "FAQ Tab Opened")
    logProperty("FAQ Tab Opened", properties)
}

fun baggageDetailsClosedEvent(properties: Properties) {
    // Firebase name: baggage_details_closed.
    recordSegmentEvent("Baggage Details Closed", properties)
    recordFirebaseEvent(properties, "Baggage Details Closed")
    logProperty("Baggage Details Closed", properties)
}

fun departureBaggageDetailsOpenedEvent(properties: Properties) {
    // Firebase name: dflight_baggage_opened.
    recordSegmentEvent("DFlight Baggage Opened", properties)
    recordFirebaseEvent(properties, "DFlight Baggage Opened")
    logProperty("DFlight Baggage Opened", properties)
}

fun returnBaggageDetailsOpenedEvent(properties: Properties) {
    // Firebase name: rflight_baggage_opened.
    recordSegmentEvent("RFlight Baggage Opened", properties)
    recordFirebaseEvent(properties, "RFlight Baggage Opened")
    logProperty("RFlight Baggage Opened", properties)
}

// Remittance

fun remittanceAppSelect(properties: Properties) {
    // Tags the event with productName Remittance before the shared enrichment runs;
    // recordSegmentEvent does not touch this key.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Remittance App Selected", properties)
    recordFirebaseEvent(properties, "Remittance App Selected")
    logProperty("Remittance App Selected", properties)
}

fun flightAppSelect(properties: Properties) {
    // Tags the event with productName Flights, the counterpart of remittanceAppSelect.
    properties.putValue(PRODUCT_NAME, PRODUCT_FLIGHT)
    recordSegmentEvent("Flights App Selected", properties)
    recordFirebaseEvent(properties, "Flights App Selected")
    logProperty("Flights App Selected", properties)
}

fun remittanceHomeDollarRateViewed(properties: Properties) {
    // Sends Exchange Rate Breakdown Viewed, tagged Remittance.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Exchange Rate Breakdown Viewed", properties)
    recordFirebaseEvent(properties, "Exchange Rate Breakdown Viewed")
    logProperty("Exchange Rate Breakdown Viewed", properties)
}

fun remittanceHomeSendMoneyClicked(properties: Properties) {
    // The function name mentions a send-money click, but the event name is Exchange Amount
    // Entered.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Exchange Amount Entered", properties)
    recordFirebaseEvent(properties, "Exchange Amount Entered")
    logProperty("Exchange Amount Entered", properties)
}

fun remittanceHomeTransactionLimitViewed(properties: Properties) {
    // Sends Limit Breakdown Viewed, tagged Remittance.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Limit Breakdown Viewed", properties)
    recordFirebaseEvent(properties, "Limit Breakdown Viewed")
    logProperty("Limit Breakdown Viewed", properties)
}

fun remittanceDailyTransactionLimitViewed(properties: Properties) {
    // Firebase name: daily_limit_viewed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Daily Limit Viewed", properties)
    recordFirebaseEvent(properties, "Daily Limit Viewed")
    logProperty("Daily Limit Viewed", properties)
}

fun remittanceMonthlyTransactionLimitViewed(properties: Properties) {
    // Firebase name: monthly_limit_viewed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Monthly Limit Viewed", properties)
    recordFirebaseEvent(properties, "Monthly Limit Viewed")
    logProperty("Monthly Limit Viewed", properties)
}

fun remittanceReceivingMethodSelectionClicked(properties: Properties) {
    // Firebase name: receiving_method_selected.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Receiving Method Selected", properties)
    recordFirebaseEvent(properties, "Receiving Method Selected")
    logProperty("Receiving Method Selected", properties)
}

fun remittanceTransactionFailed(properties: Properties) {
    // Firebase name: transaction_failed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Transaction Failed", properties)
    recordFirebaseEvent(properties, "Transaction Failed")
    logProperty("Transaction Failed", properties)
}

fun remittanceTransactionCompleted(properties: Properties) {
    // Firebase name: transaction_completed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Transaction Completed", properties)
    recordFirebaseEvent(properties, "Transaction Completed")
    logProperty("Transaction Completed", properties)
}

fun remittanceGatewayCloseYesCLick(properties: Properties) {
    // Sends Payment Cancelled with no productName, the same name and keys as paymentCancelEvent,
    // unless the caller adds something.
    recordSegmentEvent("Payment Cancelled", properties)
    recordFirebaseEvent(properties, "Payment Cancelled")
    logProperty("Payment Cancelled", properties)
}

fun remittanceGatewayCloseNoCLick(properties: Properties) {
    // Sends Payment Method Returned, with no product tag.
    recordSegmentEvent("Payment Method Returned", properties)
    recordFirebaseEvent(properties, "Payment Method Returned")
    logProperty("Payment Method Returned", properties)
}

fun remittanceTransactionSuccessHomeLaunched(properties: Properties) {
    // Same name as paymentStatusHomeLaunched; here productName Remittance is the only added key
    // that tells them apart.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Homepage Launched", properties)
    recordFirebaseEvent(properties, "Homepage Launched")
    logProperty("Homepage Launched", properties)
}

fun homeLaunched(properties: Properties) {
    // Sends Homescreen Launched, a different name from Homepage Launched.
    recordSegmentEvent("Homescreen Launched", properties)
    recordFirebaseEvent(properties, "Homescreen Launched")
    logProperty("Homescreen Launched", properties)
}

// KYC Remittance
fun kycPassportPhotoInit(properties: Properties) {
    // The KYC photo events from here to kycPersonalInfoSelfieUploadCompleted add no productName.
    recordSegmentEvent("Passport Photo Initiated", properties)
    recordFirebaseEvent(properties, "Passport Photo Initiated")
    logProperty("Passport Photo Initiated", properties)
}

fun kycPassportPhotoUploaded(properties: Properties) {
    // Firebase name: passport_photo_uploaded.
    recordSegmentEvent("Passport Photo Uploaded", properties)
    recordFirebaseEvent(properties, "Passport Photo Uploaded")
    logProperty("Passport Photo Uploaded", properties)
}

fun kycWorkPermitFrontPhotoInit(properties: Properties) {
    // Firebase name: wpfront_photo_initiated.
    recordSegmentEvent("WPFront Photo Initiated", properties)
    recordFirebaseEvent(properties, "WPFront Photo Initiated")
    logProperty("WPFront Photo Initiated", properties)
}

fun kycWorkPermitFrontPhotoUploaded(properties: Properties) {
    // Firebase name: wpfront_photo_uploaded.
    recordSegmentEvent("WPFront Photo Uploaded", properties)
    recordFirebaseEvent(properties, "WPFront Photo Uploaded")
    logProperty("WPFront Photo Uploaded", properties)
}

fun kycWorkPermitBackPhotoInit(properties: Properties) {
    // Firebase name: wpback_photo_initiated.
    recordSegmentEvent("WPBack Photo Initiated", properties)
    recordFirebaseEvent(properties, "WPBack Photo Initiated")
    logProperty("WPBack Photo Initiated", properties)
}

fun kycWorkPermitBackPhotoUploaded(properties: Properties) {
    // Firebase name: wpback_photo_uploaded.
    recordSegmentEvent("WPBack Photo Uploaded", properties)
    recordFirebaseEvent(properties, "WPBack Photo Uploaded")
    logProperty("WPBack Photo Uploaded", properties)
}

fun kycPersonalInfoEditInit(properties: Properties) {
    // Firebase name: personal_info_edit_initiated.
    recordSegmentEvent("Personal Info Edit Initiated", properties)
    recordFirebaseEvent(properties, "Personal Info Edit Initiated")
    logProperty("Personal Info Edit Initiated", properties)
}

fun kycPersonalInfoSelfieUploadInit(properties: Properties) {
    // Firebase name: selfie_upload_initiated.
    recordSegmentEvent("Selfie Upload Initiated", properties)
    recordFirebaseEvent(properties, "Selfie Upload Initiated")
    logProperty("Selfie Upload Initiated", properties)
}

fun kycPersonalInfoSelfieUploadCompleted(properties: Properties) {
    // Firebase name: selfie_upload_completed.
    recordSegmentEvent("Selfie Upload Completed", properties)
    recordFirebaseEvent(properties, "Selfie Upload Completed")
    logProperty("Selfie Upload Completed", properties)
}

fun addressProofPhotoUploadInit(properties: Properties) {
    // From here the address and submission events are tagged Remittance.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Address Photo Upload Initiated", properties)
    recordFirebaseEvent(properties, "Address Photo Upload Initiated")
    logProperty("Address Photo Upload Initiated", properties)
}

fun addressProofPhotoUploadComplete(properties: Properties) {
    // Firebase name: address_photo_upload_completed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Address Photo Upload Completed", properties)
    recordFirebaseEvent(properties, "Address Photo Upload Completed")
    logProperty("Address Photo Upload Completed", properties)
}

fun addressDetailsSubmitted(properties: Properties) {
    // Firebase name: address_details_submitted.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Address Details Submitted", properties)
    recordFirebaseEvent(properties, "Address Details Submitted")
    logProperty("Address Details Submitted", properties)
}

fun kycWorkPermitPhotoSubmitted(properties: Properties) {
    // Firebase name: wp_photo_submitted.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("WP Photo Submitted", properties)
    recordFirebaseEvent(properties, "WP Photo Submitted")
    logProperty("WP Photo Submitted", properties)
}

fun kycPassportPhotoSubmitted(properties: Properties) {
    // Tagged Remittance, unlike kycPassportPhotoUploaded above, which adds no product.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Passport Photo Submitted", properties)
    recordFirebaseEvent(properties, "Passport Photo Submitted")
    logProperty("Passport Photo Submitted", properties)
}

fun kycPersonalInfoSubmitted(properties: Properties) {
    // The event name is User Info Submitted.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("User Info Submitted", properties)
    recordFirebaseEvent(properties, "User Info Submitted")
    logProperty("User Info Submitted", properties)
}

fun appUpdateDeniedEvent(properties: Properties) {
    // Firebase name: update_denied.
    recordSegmentEvent("Update Denied", properties)
    recordFirebaseEvent(properties, "Update Denied")
    logProperty("Update Denied", properties)
}

fun appUpdateConfirmedEvent(properties: Properties) {
    // Firebase name: update_confirmed.
    recordSegmentEvent("Update Confirmed", properties)
    recordFirebaseEvent(properties, "Update Confirmed")
    logProperty("Update Confirmed", properties)
}

fun logOutEvent(properties: Properties) {
    // Sends Logged Out; the user stored in PrefManager is not read here.
    recordSegmentEvent("Logged Out", properties)
    recordFirebaseEvent(properties, "Logged Out")
    logProperty("Logged Out", properties)
}

/**
 * Tagged Remittance under the name Payment Method Confirmed, which paymentMethodConfirmedEvent
 * also sends with contactNumber instead.
 */
fun remittancePaymentMethodConfirmed(properties: Properties) {
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Payment Method Confirmed", properties)
    recordFirebaseEvent(properties, "Payment Method Confirmed")
    logProperty("Payment Method Confirmed", properties)

}

fun bankDetailsConfirmedEvent(properties: Properties) {
    // Firebase name: bank_details_confirmed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Bank Details Confirmed", properties)
    recordFirebaseEvent(properties, "Bank Details Confirmed")
    logProperty("Bank Details Confirmed", properties)

}

fun transactionDetailsConfirmedEvent(properties: Properties) {
    // Firebase name: transaction_details_confirmed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Transaction Details Confirmed", properties)
    recordFirebaseEvent(properties, "Transaction Details Confirmed")
    logProperty("Transaction Details Confirmed", properties)

}

fun recipientBankSelectedEvent(properties: Properties) {
    // Firebase name: recipient_bank_selected.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Recipient Bank Selected", properties)
    recordFirebaseEvent(properties, "Recipient Bank Selected")
    logProperty("Recipient Bank Selected", properties)

}

fun remittanceReceiptDownloaded(properties: Properties) {
    // Tagged Remittance, while the download-initiated event below adds no product.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Receipt Downloaded", properties)
    recordFirebaseEvent(properties, "Receipt Downloaded")
    logProperty("Receipt Downloaded", properties)

}

fun remittanceReceiptDownloadInit(properties: Properties) {
    // Adds no productName.
    recordSegmentEvent("Receipt Download Initiated", properties)
    recordFirebaseEvent(properties, "Receipt Download Initiated")
    logProperty("Receipt Download Initiated", properties)

}

fun remittanceReceiptShareInit(properties: Properties) {
    // Adds no productName, like the download-initiated event.
    recordSegmentEvent("Receipt Share Initiated", properties)
    recordFirebaseEvent(properties, "Receipt Share Initiated")
    logProperty("Receipt Share Initiated", properties)

}

fun sendingReasonConfirmedEvent(properties: Properties) {
    // Firebase name: sending_reason_confirmed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Sending Reason Confirmed", properties)
    recordFirebaseEvent(properties, "Sending Reason Confirmed")
    logProperty("Sending Reason Confirmed", properties)

}

fun verificationSummaryAddressEditInitiated(properties: Properties) {
    // Firebase name: address_edit_initiated.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Address Edit Initiated", properties)
    recordFirebaseEvent(properties, "Address Edit Initiated")
    logProperty("Address Edit Initiated", properties)

}

fun verificationSummaryTermsNConditionsLaunched(properties: Properties) {
    // Firebase receives t&cs_launched, since only spaces are replaced.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("T&Cs Launched", properties)
    recordFirebaseEvent(properties, "T&Cs Launched")
    logProperty("T&Cs Launched", properties)

}

fun transactionDetailsEvent(properties: Properties) {
    // The function name mentions transaction details, but the event sent is T&C Opened (t&c_opened
    // in Firebase).
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("T&C Opened", properties)
    recordFirebaseEvent(properties, "T&C Opened")
    logProperty("T&C Opened", properties)

}

fun listOfBanksOpenedEvent(properties: Properties) {
    // Firebase name: list_of_banks_opened.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("List of Banks Opened", properties)
    recordFirebaseEvent(properties, "List of Banks Opened")
    logProperty("List of Banks Opened", properties)

}

fun kycDocumentEditInit(properties: Properties) {
    // Firebase name: document_edit_initiated.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Document Edit Initiated", properties)
    recordFirebaseEvent(properties, "Document Edit Initiated")
    logProperty("Document Edit Initiated", properties)

}

fun kycPendingStatusClosed(properties: Properties) {
    // Firebase name: pending_status_closed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Pending Status Closed", properties)
    recordFirebaseEvent(properties, "Pending Status Closed")
    logProperty("Pending Status Closed", properties)

}

fun kycVerificationDetailsSubmitted(properties: Properties) {
    // Firebase name: verification_details_submitted.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Verification Details Submitted", properties)
    recordFirebaseEvent(properties, "Verification Details Submitted")
    logProperty("Verification Details Submitted", properties)

}

fun exchangeRateUpdatedEvent(properties: Properties) {
    // Tagged Remittance.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Exchange Rate Updated", properties)
    recordFirebaseEvent(properties, "Exchange Rate Updated")
    logProperty("Exchange Rate Updated", properties)

}

fun kycVerificationVideoLaunched(properties: Properties) {
    // Tagged with the Flights product value, as are the three KYC events that follow.
    properties.putValue(PRODUCT_NAME, PRODUCT_FLIGHT)
    recordSegmentEvent("Verification Video Launched", properties)
    recordFirebaseEvent(properties, "Verification Video Launched")
    logProperty("Verification Video Launched", properties)

}

fun kycVerificationMethodConfirmed(properties: Properties) {
    // Firebase name: verification_method_confirmed.
    properties.putValue(PRODUCT_NAME, PRODUCT_FLIGHT)
    recordSegmentEvent("Verification Method Confirmed", properties)
    recordFirebaseEvent(properties, "Verification Method Confirmed")
    logProperty("Verification Method Confirmed", properties)

}

fun kycSingpassComplete(properties: Properties) {
    // Firebase name: singpass_verification_completed.
    properties.putValue(PRODUCT_NAME, PRODUCT_FLIGHT)
    recordSegmentEvent("Singpass Verification Completed", properties)
    recordFirebaseEvent(properties, "Singpass Verification Completed")
    logProperty("Singpass Verification Completed", properties)

}

fun kycSingpassFailed(properties: Properties) {
    // Firebase name: singpass_verification_failed.
    properties.putValue(PRODUCT_NAME, PRODUCT_FLIGHT)
    recordSegmentEvent("Singpass Verification Failed", properties)
    recordFirebaseEvent(properties, "Singpass Verification Failed")
    logProperty("Singpass Verification Failed", properties)

}

fun dateModifyRequestedEvent(properties: Properties) {
    // Adds nothing; Firebase name date_modification_requested.
    recordSegmentEvent("Date Modification Requested", properties)
    recordFirebaseEvent(properties, "Date Modification Requested")
    logProperty("Date Modification Requested", properties)

}

fun dateModificationFromSearchResultConfirmedEvent(properties: Properties) {
    // Firebase name: date_modification_confirmed.
    recordSegmentEvent("Date Modification Confirmed", properties)
    recordFirebaseEvent(properties, "Date Modification Confirmed")
    logProperty("Date Modification Confirmed", properties)

}

fun dateModificationFromSearchResultInitiatedEvent(properties: Properties) {
    // Firebase name: date_modification_initiated.
    recordSegmentEvent("Date Modification Initiated", properties)
    recordFirebaseEvent(properties, "Date Modification Initiated")
    logProperty("Date Modification Initiated", properties)

}

fun dateModificationFromSearchResultCanceledEvent(properties: Properties) {
    // Firebase name: date_modification_cancelled.
    recordSegmentEvent("Date Modification Cancelled", properties)
    recordFirebaseEvent(properties, "Date Modification Cancelled")
    logProperty("Date Modification Cancelled", properties)

}

fun dateModificationFromSearchResultClosedEvent(properties: Properties) {
    // Firebase name: date_modification_closed.
    recordSegmentEvent("Date Modification Closed", properties)
    recordFirebaseEvent(properties, "Date Modification Closed")
    logProperty("Date Modification Closed", properties)

}

fun bkashRecipientCheckEvent(properties: Properties) {
    // Adds no productName, while the other bKash events below are tagged Remittance.
    recordSegmentEvent("bKash Recipient Check Initiated", properties)
    recordFirebaseEvent(properties, "bKash Recipient Check Initiated")
    logProperty("bKash Recipient Check Initiated", properties)

}

fun bKashRecipientFoundEvent(properties: Properties) {
    // The Firebase name becomes bkash_recipient_found after lower-casing.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("bKash Recipient Found", properties)
    recordFirebaseEvent(properties, "bKash Recipient Found")
    logProperty("bKash Recipient Found", properties)

}

fun bKashRecipientNotFoundEvent(properties: Properties) {
    // Firebase name: bkash_recipient_not_found.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("bKash Recipient Not Found", properties)
    recordFirebaseEvent(properties, "bKash Recipient Not Found")
    logProperty("bKash Recipient Not Found", properties)

}

fun bKashPreviousRecipientSelectedEvent(properties: Properties) {
    // Firebase name: bkash_previous_recipient_selected.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("bKash Previous Recipient Selected", properties)
    recordFirebaseEvent(properties, "bKash Previous Recipient Selected")
    logProperty("bKash Previous Recipient Selected", properties)

}

fun bKashRecipientConfirmedEvent(properties: Properties) {
    // Firebase name: bkash_recipient_confirmed.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("bKash Recipient Confirmed", properties)
    recordFirebaseEvent(properties, "bKash Recipient Confirmed")
    logProperty("bKash Recipient Confirmed", properties)

}

fun bankPreviousRecipientSelectedEvent(properties: Properties) {
    // Firebase name: bank_previous_recipient_selected.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Bank Previous Recipient Selected", properties)
    recordFirebaseEvent(properties, "Bank Previous Recipient Selected")
    logProperty("Bank Previous Recipient Selected", properties)

}

fun bankNewRecipientSelectedEvent(properties: Properties) {
    // Firebase name: bank_new_recipient_selected.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("Bank New Recipient Selected", properties)
    recordFirebaseEvent(properties, "Bank New Recipient Selected")
    logProperty("Bank New Recipient Selected", properties)

}

fun bKashContactListOpenedEvent(properties: Properties) {
    // Firebase name: bkash_contact_list_opened.
    properties.putValue(PRODUCT_NAME, PRODUCT_REMITTANCE)
    recordSegmentEvent("bKash Contact List Opened", properties)
    recordFirebaseEvent(properties, "bKash Contact List Opened")
    logProperty("bKash Contact List Opened", properties)

}

fun bankTransferSelectedEvent(properties: Properties) {
    // Adds no productName.
    recordSegmentEvent("Bank Transfer Selected", properties)
    recordFirebaseEvent(properties, "Bank Transfer Selected")
    logProperty("Bank Transfer Selected", properties)

}

fun helpNameVideoOpenedEvent(properties: Properties) {
    // Firebase name: help_pname_video_opened.
    recordSegmentEvent("Help PName Video Opened", properties)
    recordFirebaseEvent(properties, "Help PName Video Opened")
    logProperty("Help PName Video Opened", properties)

}

fun helpPassportNumberVideoOpenedEvent(properties: Properties) {
    // Firebase name: help_pnumber_video_opened.
    recordSegmentEvent("Help PNumber Video Opened", properties)
    recordFirebaseEvent(properties, "Help PNumber Video Opened")
    logProperty("Help PNumber Video Opened", properties)

}

fun helpPassportExpiryVideoOpenedEvent(properties: Properties) {
    // Firebase name: help_pexpiry_video_opened.
    recordSegmentEvent("Help PExpiry Video Opened", properties)
    recordFirebaseEvent(properties, "Help PExpiry Video Opened")
    logProperty("Help PExpiry Video Opened", properties)

}

fun helpBankTransferVideoOpenedEvent(properties: Properties) {
    // Firebase name: help_bt_video_opened.
    recordSegmentEvent("Help BT Video Opened", properties)
    recordFirebaseEvent(properties, "Help BT Video Opened")
    logProperty("Help BT Video Opened", properties)

}

fun helpPayNowVideoOpenedEvent(properties: Properties) {
    // Firebase name: help_paynow_video_opened.
    recordSegmentEvent("Help PayNow Video Opened", properties)
    recordFirebaseEvent(properties, "Help PayNow Video Opened")
    logProperty("Help PayNow Video Opened", properties)

}

fun helpDobVideoOpenedEvent(properties: Properties) {
    // Firebase name: help_dob_video_opened.
    recordSegmentEvent("Help DOB Video Opened", properties)
    recordFirebaseEvent(properties, "Help DOB Video Opened")
    logProperty("Help DOB Video Opened", properties)

}

fun helpFinVideoOpenedEvent(properties: Properties) {
    // Firebase name: help_fin_video_opened.
    recordSegmentEvent("Help FIN Video Opened", properties)
    recordFirebaseEvent(properties, "Help FIN Video Opened")
    logProperty("Help FIN Video Opened", properties)

}

fun helpSupportVideoOpenedEvent(properties: Properties) {
    // The function name mentions a support video, but the event sent is Walkthrough Video Started.
    recordSegmentEvent("Walkthrough Video Started", properties)
    recordFirebaseEvent(properties, "Walkthrough Video Started")
    logProperty("Walkthrough Video Started", properties)

}

fun helpScrollDownEvent(properties: Properties) {
    // Firebase name: help_down_scrolled.
    recordSegmentEvent("Help Down Scrolled", properties)
    recordFirebaseEvent(properties, "Help Down Scrolled")
    logProperty("Help Down Scrolled", properties)

}

fun helpScrollUpEvent(properties: Properties) {
    // Firebase name: help_up_scrolled.
    recordSegmentEvent("Help Up Scrolled", properties)
    recordFirebaseEvent(properties, "Help Up Scrolled")
    logProperty("Help Up Scrolled", properties)

}

fun bankTransferAccountNumberCopiedEvent(properties: Properties) {
    // Firebase name: bt_acnumber_copied.
    recordSegmentEvent("BT ACNumber Copied", properties)
    recordFirebaseEvent(properties, "BT ACNumber Copied")
    logProperty("BT ACNumber Copied", properties)

}

fun bankTransferAccountNameCopiedEvent(properties: Properties) {
    // Firebase name: bt_acname_copied.
    recordSegmentEvent("BT ACName Copied", properties)
    recordFirebaseEvent(properties, "BT ACName Copied")
    logProperty("BT ACName Copied", properties)

}

fun bankTransferBookingIdCopiedEvent(properties: Properties) {
    // Sends BT BookingID Copied, separate from the BookingID Copied name.
    recordSegmentEvent("BT BookingID Copied", properties)
    recordFirebaseEvent(properties, "BT BookingID Copied")
    logProperty("BT BookingID Copied", properties)

}

fun bankTransferPhotoRemovedInitiatedEvent(properties: Properties) {
    // The function name says removal initiated, but the event sent is BT Photo Removed.
    recordSegmentEvent("BT Photo Removed", properties)
    recordFirebaseEvent(properties, "BT Photo Removed")
    logProperty("BT Photo Removed", properties)

}

fun bankTransferPhotoUploadInitiatedEvent(properties: Properties) {
    // Firebase name: bt_photo_upload_initiated.
    recordSegmentEvent("BT Photo Upload Initiated", properties)
    recordFirebaseEvent(properties, "BT Photo Upload Initiated")
    logProperty("BT Photo Upload Initiated", properties)

}

fun bankTransferStatusOpenedEvent(properties: Properties) {
    // Firebase name: bt_status_opened.
    recordSegmentEvent("BT Status Opened", properties)
    recordFirebaseEvent(properties, "BT Status Opened")
    logProperty("BT Status Opened", properties)

}

fun bankTransferStatusClosedEvent(properties: Properties) {
    // Firebase name: bt_status_closed.
    recordSegmentEvent("BT Status Closed", properties)
    recordFirebaseEvent(properties, "BT Status Closed")
    logProperty("BT Status Closed", properties)

}

fun bankTransferProofSubmitInitiatedEvent(properties: Properties) {
    // Firebase name: bt_proof_submission_initiated.
    recordSegmentEvent("BT Proof Submission Initiated", properties)
    recordFirebaseEvent(properties, "BT Proof Submission Initiated")
    logProperty("BT Proof Submission Initiated", properties)

}

fun bankTransferConfirmedEvent(properties: Properties) {
    // Firebase name: bank_transfer_confirmed.
    recordSegmentEvent("Bank Transfer Confirmed", properties)
    recordFirebaseEvent(properties, "Bank Transfer Confirmed")
    logProperty("Bank Transfer Confirmed", properties)
}

fun bankTransferProofSubmittedEvent(properties: Properties) {
    // Firebase name: bt_proof_submitted.
    recordSegmentEvent("BT Proof Submitted", properties)
    recordFirebaseEvent(properties, "BT Proof Submitted")
    logProperty("BT Proof Submitted", properties)
}

fun bankTransferCompletedEvent(properties: Properties) {
    // Firebase name: bank_transfer_completed.
    recordSegmentEvent("Bank Transfer Completed", properties)
    recordFirebaseEvent(properties, "Bank Transfer Completed")
    logProperty("Bank Transfer Completed", properties)
}

fun bankTransferCanceledEvent(properties: Properties) {
    // Firebase name: bank_transfer_cancelled.
    recordSegmentEvent("Bank Transfer Cancelled", properties)
    recordFirebaseEvent(properties, "Bank Transfer Cancelled")
    logProperty("Bank Transfer Cancelled", properties)
}

fun bankTransferWhatsappInitiatedEvent(properties: Properties) {
    // Firebase name: bt_whatsapp_initiated.
    recordSegmentEvent("BT WhatsApp Initiated", properties)
    recordFirebaseEvent(properties, "BT WhatsApp Initiated")
    logProperty("BT WhatsApp Initiated", properties)
}

fun bankTransferMessengerInitiatedEvent(properties: Properties) {
    // Firebase name: bt_messenger_initiated.
    recordSegmentEvent("BT Messenger Initiated", properties)
    recordFirebaseEvent(properties, "BT Messenger Initiated")
    logProperty("BT Messenger Initiated", properties)
}

fun bankTransferGuidelineVideoOpenedEvent(properties: Properties) {
    // Firebase name: bt_guideline_video_opened.
    recordSegmentEvent("BT Guideline Video Opened", properties)
    recordFirebaseEvent(properties, "BT Guideline Video Opened")
    logProperty("BT Guideline Video Opened", properties)
}

fun bankTransferGuidelineVideoClosedEvent(properties: Properties) {
    // Firebase name: bt_guideline_video_closed.
    recordSegmentEvent("BT Guideline Video Closed", properties)
    recordFirebaseEvent(properties, "BT Guideline Video Closed")
    logProperty("BT Guideline Video Closed", properties)
}



/**
 * The campaign events are Segment plus log only; none of the four calls recordFirebaseEvent.
 */
fun bijoyCampaignDetailsClosedEvent(properties: Properties) {
    recordSegmentEvent("Campaign Details Closed", properties)
    logProperty("Campaign Details Closed", properties)
}

fun bijoyCampaignDetailsOpenFromDialogEvent(properties: Properties) {
    // Sends Campaign Modal Details Opened, used when the details come from the dialog.
    recordSegmentEvent("Campaign Modal Details Opened", properties)
    logProperty("Campaign Modal Details Opened", properties)
}

fun bijoyCampaignDetailsOpenedFromHomeEvent(properties: Properties) {
    // Sends Campaign Details Opened, used when the details come from the home screen.
    recordSegmentEvent("Campaign Details Opened", properties)
    logProperty("Campaign Details Opened", properties)
}

fun bijoyCampaignDialogClosedEvent(properties: Properties) {
    // Segment only.
    recordSegmentEvent("Campaign Modal Closed", properties)
    logProperty("Campaign Modal Closed", properties)
}


// Helper
private fun isLogin(): String = if (PrefManager.isLoggedIn) "Yes" else "No"
/**
 * Returns null when PrefManager has no user, which is how a null contactNumber value ends up in
 * the Segment payload.
 */
private fun contactNumber(): String? = PrefManager.user?.fullContactNumber
/**
 * Only the exact value en gives English; every other stored value, including an empty one, gives
 * Bangla.
 */
private fun language(): String = if (PrefManager.language == "en") "English" else "Bangla"
/**
 * Null when no user is stored; it is only used by onboardingPurchaseTicketClickEvent.
 */
private fun region(): String? = PrefManager.user?.regionByPhoneCode


fun languageBanglaSelectedEvent(properties: Properties){
    // Sends Bengali Selected (bengali_selected in Firebase).
    recordSegmentEvent("Bengali Selected",properties)
    recordFirebaseEvent(properties,"Bengali Selected")
    logProperty("Bengali Selected", properties)
}

fun languageEnglishSelectedEvent(properties: Properties){
    // Firebase name: english_selected.
    recordSegmentEvent("English Selected",properties)
    recordFirebaseEvent(properties,"English Selected")
    logProperty("English Selected", properties)
}

fun languageBottomSheetClosedEvent(properties: Properties){
    // The function name says bottom sheet, but the event name is Language Dropdown Closed.
    recordSegmentEvent("Language Dropdown Closed",properties)
    recordFirebaseEvent(properties,"Language Dropdown Closed")
    logProperty("Language Dropdown Closed", properties)
}

fun languageDropdownOpenedEvent(properties: Properties){
    // Firebase name: language_dropdown_opened.
    recordSegmentEvent("Language Dropdown Opened",properties)
    recordFirebaseEvent(properties,"Language Dropdown Opened")
    logProperty("Language Dropdown Opened", properties)
}

fun languageConfirmedEvent(properties: Properties){
    // language() reads PrefManager at call time, so the value sent is whatever language is stored
    // when this runs. Language Confirmed is in the removal list, so hostCountry is dropped from
    // this event.
    properties.putValue(APP_LANGUAGE_KEY, language()).putValue(PLATFORM_TYPE_KEY, PLATFORM_TYPE)
    recordSegmentEvent("Language Confirmed",properties)
    recordFirebaseEvent(properties,"Language Confirmed")
    logProperty("Language Confirmed", properties)
}
