/*
 * Holds one passenger's form entries for a flight booking and turns them into a booking request.
 * Each field starts from the SavedStateHandle and is edited in place by the screen. A field is
 * written back to the handle only when saveState, a prefill or a clear call runs, so edits made
 * between those calls are not in the saved state. Months for date of birth and passport expiry are
 * kept zero-based, as Calendar uses them, and are turned one-based when formatted into yyyy-mm-dd
 * strings for the booking body. A picked image path pushed into passportImagePreviewLiveData
 * drives the upload LiveData, and the saved travellers read from PrefManager feed the passport
 * expiry checks.
 */
package app.viewmodel

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.flight.body.BookingBody
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.local.GenderType
import android.gozayaan.hometown.data.repos.PaxRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.formatDate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import java.time.LocalDate
import java.util.ArrayList
import java.util.Calendar

class PaxFormViewModel(
    val savedStateHandle: SavedStateHandle,
    val paxRepository: PaxRepository
) : ViewModel() {

    companion object
    {
        // Keys into the SavedStateHandle. Each key pairs with one field below, and the same key
        // must be used for both reading and writing that field.
        private var SURNAME = "surname_view_model_state"
        private var GIVEN_NAME = "given_name_view_model_state"
        private var FIN_NUMBER = "fin_number_view_model_state"
        private var PASSPORT_NUMBER = "passport_number_view_model_state"
        private var PASSPORT_EXPIRY_DAY = "passport_expiry_day_view_model_state"
        private var PASSPORT_EXPIRY_MONTH = "passport_expiry_month_view_model_state"
        private var PASSPORT_EXPIRY_YEAR = "passport_expiry_year_view_model_state"
        private var SELECTED_GENDER = "selected_gender_view_model_state"
        private var DOB_DAY = "dob_day_view_model_state"
        private var DOB_MONTH = "dob_month_view_model_state"
        private var DOB_YEAR = "dob_year_view_model_state"
        private var SELECTED_HOMETOWN = "selected_hometown_view_model_state"
        private var EMAIL = "email_view_model_state"
        private var PASSPORT_IMAGE= "passport_image_view_model_state"
        private var PASSPORT_IMAGE_PREVIEW= "passport_image_preview_view_model_state"
        private var PASSPORT_SOURCE = "pax_journey_source_view_model_state"

        /** Returns the given date (or today) moved back by 18 years. */
        @JvmStatic
        fun adultBirthDateLimit(currentDate: LocalDate?): Calendar {
            // The instance keeps the current time of day; only the date is replaced when a date is
            // given.
            val cal = Calendar.getInstance()

            currentDate?.let { scheduledDate ->
                cal.set(scheduledDate.year, scheduledDate.monthValue - 1, scheduledDate.dayOfMonth)
            }
            // For example, 2024-03-10 becomes 2006-03-10. Calendar.add pins the day to the month's
            // end, so 2024-02-29 becomes 2006-02-28.
            cal.add(Calendar.YEAR, -18)
            return cal
        }

    }


    /**
     * Setting a non-null path here starts an upload through passportImageLabel. Since it is a
     * LiveData value, it must be set on the main thread.
     */
    val passportImagePreviewLiveData= MutableLiveData<String?>()
    var surname = savedStateHandle.get<String?>(SURNAME)
    var givenName = savedStateHandle.get<String?>(GIVEN_NAME)
    var passportNumber = savedStateHandle.get<String?>(PASSPORT_NUMBER)
    var finNumber = savedStateHandle.get<String?>(FIN_NUMBER)
    /**
     * isPassportNumberValid checks against this cap. finNumberMaxLength is not read anywhere in
     * this class.
     */
    val passportNumberMaxLength: Int = 9
    val finNumberMaxLength: Int = 9
    var gender = savedStateHandle.get<GenderType?>(SELECTED_GENDER)
    var passportExpiryDay = savedStateHandle.get<Int?>(PASSPORT_EXPIRY_DAY)
    var passportExpiryMonth = savedStateHandle.get<Int?>(PASSPORT_EXPIRY_MONTH)
    var passportExpiryYear = savedStateHandle.get<Int?>(PASSPORT_EXPIRY_YEAR)
    var dobDay = savedStateHandle.get<Int?>(DOB_DAY)
    var dobMonth = savedStateHandle.get<Int?>(DOB_MONTH)
    var dobYear = savedStateHandle.get<Int?>(DOB_YEAR)

     var lastError: String? = null

    /**
     * The list is chosen once, when the ViewModel is built, so a later language change does not
     * refresh it. Both lists have eight entries in the same order, and selectedHometown is an
     * index into whichever list is in use.
     */
    val hometowns: ArrayList<String> = if (PrefManager.language == "bn") arrayListOf(
        "ঢাকা",
        "চট্টগ্রাম",
        "রাজশাহী",
        "রংপুর",
        "খুলনা",
        "বরিশাল",
        "সিলেট",
        "\u09ae\u09df\u09ae\u09a8\u09b8\u09bf\u0982\u09b9"
    )  else arrayListOf(
        "Dhaka",
        "Chattogram",
        "Rajshahi",
        "Rangpur",
        "Khulna",
        "Barishal",
        "Sylhet",
        "Mymensingh"
    )

    /**
     * This holds a zero-based position in hometowns, not the town name.
     */
    var selectedHometown = savedStateHandle.get<Int?>(SELECTED_HOMETOWN)

    /** The tapped home town row (the home town list's click listener writes it): selectedHometown. */
    var homeTownIndex: Int?
        get() = selectedHometown
        set(value) {
            selectedHometown = value
        }

    var email = savedStateHandle.get<String?>(EMAIL)
    /**
     * saveState does not write passportImage or passportImagePreview. They reach the handle only
     * through a prefill (the image) or clearPassportImage.
     */
    var passportImage = savedStateHandle.get<String?>(PASSPORT_IMAGE)
    var passportImagePreview = savedStateHandle.get<String?>(PASSPORT_IMAGE_PREVIEW)

    var journeySource = savedStateHandle.get<String?>(PASSPORT_SOURCE)
        @JvmName("journeySourceAssign") set

    /**
     * Uploads each picked passport image (a local path) and follows the upload; a null path starts
     * no upload.
     */
    val passportImageLabel: LiveData<LiveDataState> = passportImagePreviewLiveData.switchMap { path ->
        if (path != null) paxRepository.uploadPassportImage(path) else MutableLiveData()
    }

    /**
     * Copies every form field except the two image fields into the handle. Callers should run this
     * before the screen can be torn down, so that the entries survive.
     */
    fun saveState() {
        savedStateHandle[SURNAME] = surname
        savedStateHandle[GIVEN_NAME] = givenName
        savedStateHandle[DOB_DAY] = dobDay
        savedStateHandle[DOB_MONTH] = dobMonth
        savedStateHandle[DOB_YEAR] = dobYear
        savedStateHandle[FIN_NUMBER] = finNumber
        savedStateHandle[PASSPORT_NUMBER] = passportNumber
        savedStateHandle[PASSPORT_EXPIRY_DAY] = passportExpiryDay
        savedStateHandle[PASSPORT_EXPIRY_MONTH] = passportExpiryMonth
        savedStateHandle[PASSPORT_EXPIRY_YEAR] = passportExpiryYear
        savedStateHandle[SELECTED_HOMETOWN] = selectedHometown
        savedStateHandle[SELECTED_GENDER] = gender
        savedStateHandle[EMAIL] = email

        setJourneySource(journeySource)
        savedStateHandle[PASSPORT_SOURCE] = journeySource
    }

    /**
     *
     *
     * Set journey source and save
     *
     * @param source
     */
    fun setJourneySource(source: String?) {
        journeySource = source
        savedStateHandle[PASSPORT_SOURCE] = source
    }

    /**
     * Both the fields and their saved copies are nulled. Otherwise the old expiry would come back
     * the next time the ViewModel is rebuilt from the handle.
     */
    fun clearPassportExpiry() {
        passportExpiryDay = null
        passportExpiryMonth = null
        passportExpiryYear = null

        savedStateHandle[PASSPORT_EXPIRY_DAY] = null
        savedStateHandle[PASSPORT_EXPIRY_MONTH] = null
        savedStateHandle[PASSPORT_EXPIRY_YEAR] = null
    }


    fun clearPassportImage() {
        passportImage =null
        savedStateHandle[PASSPORT_IMAGE] = null
        passportImagePreview=null
        savedStateHandle[PASSPORT_IMAGE_PREVIEW] = null
        // Pushing null makes passportImageLabel switch to an empty LiveData, so no upload runs and
        // the earlier upload is no longer observed.
        passportImagePreviewLiveData.value=null
    }

    fun clearPassportNumber() {
        passportNumber = null
        savedStateHandle[PASSPORT_NUMBER] = null
    }

    /**
     * A passport number is Latin letters and digits only (as the KYC form's passport rule), at most
     * passportNumberMaxLength of them. An empty or blank number is not valid.
     */
    fun isPassportNumberValid(number: String?): Boolean =
        !number.isNullOrBlank() && number.length <= passportNumberMaxLength && number.matches(Regex("^[a-zA-Z0-9]*$"))


    /**
     *
     *
     * clear entire state
     */
    fun clearForm() {
        // This resets every field, its saved copy and the pending image, so a second passenger
        // starts from a blank form.
        surname = null
        givenName = null
        savedStateHandle[SURNAME] = null
        savedStateHandle[GIVEN_NAME] = null
        dobDay = null
        dobMonth = null
        dobYear = null
        savedStateHandle[DOB_DAY] = null
        savedStateHandle[DOB_MONTH] = null
        savedStateHandle[DOB_YEAR] = null
        finNumber = null
        savedStateHandle[FIN_NUMBER] = null
        clearPassportNumber()
        clearPassportExpiry()
        gender = null
        selectedHometown = null
        email = null
        savedStateHandle[SELECTED_HOMETOWN] = null
        savedStateHandle[SELECTED_GENDER] = null
        savedStateHandle[EMAIL] = null
        setJourneySource(null)
        savedStateHandle[PASSPORT_SOURCE] = null
        clearPassportImage()
    }

    /**
     *
     *
     * Prefill form from user data
     */
    fun prefillFromUser() {
        // When no user is stored, nothing is copied, but saveState still runs and persists
        // whatever the form already holds.
        PrefManager.user?.let { user ->
            surname = user.lastName
            givenName = user.firstName
            passportNumber = user.passportNo
            gender = user.genderType()
            // A missing dob or passportExpiryDate sets the matching fields to null, which
            // overwrites any entry already made. User months are one-based, so 1 is subtracted to
            // match the zero-based form fields.
            dobYear = user.dob?.let { user.dobYear }
            dobMonth = user.dob?.let { user.dobMonth - 1 }
            dobDay = user.dob?.let { user.dobDay }
            passportExpiryDay = user.passportExpiryDate?.let { user.expiryDay }
            passportExpiryMonth = user.passportExpiryDate?.let { user.expiryMonth - 1 }
            passportExpiryYear = user.passportExpiryDate?.let { user.expiryYear }
            email = user.email
            passportImage = user.passportImage
            // This is written straight to the handle because saveState leaves out the image.
            savedStateHandle[PASSPORT_IMAGE] = user.passportImage
        }

        saveState()
    }


    fun prefillFromOtherUser() {
        // This is the same copy as prefillFromUser, but it reads the second traveller stored in
        // PrefManager.
        PrefManager.otherUser?.let { user ->
            surname = user.lastName
            givenName = user.firstName
            passportNumber = user.passportNo
            gender = user.genderType()
            dobYear = user.dob?.let { user.dobYear }
            dobMonth = user.dob?.let { user.dobMonth - 1 }
            dobDay = user.dob?.let { user.dobDay }
            passportExpiryDay = user.passportExpiryDate?.let { user.expiryDay }
            passportExpiryMonth = user.passportExpiryDate?.let { user.expiryMonth - 1 }
            passportExpiryYear = user.passportExpiryDate?.let { user.expiryYear }
            email = user.email
            passportImage = user.passportImage
            savedStateHandle[PASSPORT_IMAGE] = user.passportImage
        }

        saveState()
    }

    fun getFullName(): String {
        return "$givenName $surname"
    }

    /**
     * revalidateId is the id of the price check that confirmed the fare; the backend books only
     * against it.
     */
    fun buildBookingBody(
        flight: FlightResultsItem,
        searchId: String,
        revalidateId: Int,
        phoneNumber:String
    ): BookingBody {

        // Building the passenger list formats the date of birth and the expiry first. Both dates
        // therefore need their day and month set before this is called.
        val passengers = buildPassengerList(phoneNumber)
        val totalPrice = flight.ceilTotalPrice.toString()

        // totalAmount and payableAmount both carry the flight's ceilTotalPrice as a string, so the
        // two amounts are always equal.
        return BookingBody(
            paxList = passengers,
            flightDetails = flight,
            totalAmount = totalPrice.toString(),
            revalidateId = revalidateId,
            searchKey = searchId,
            payableAmount = flight.ceilTotalPrice.toString()
        )

    }

    /**
     * This turns the zero-based form month into a calendar month. For example, a stored 2 gives 3,
     * which is March.
     */
    fun getExpiryMonthOneBased(): Int? = passportExpiryMonth?.let { it + 1 }

    fun getDobMonthOneBased(): Int? = dobMonth?.let { it + 1 }

    /**
     *
     *
     * Returns expiry date in yyyy-mm-dd format
     */
    fun formatExpiryDate(): String {
        // The month and day are zero-padded to two digits. With year 2030, stored month 2 and day
        // 5, the result is "2030-03-05". A null month or day throws a NullPointerException.
        val month = getExpiryMonthOneBased()!!.let { if (it >= 10) it else "0$it" }
        val day = passportExpiryDay!!.let { if (it >= 10) it else "0$it" }

        return "${passportExpiryYear}-${month}-${day}"
    }

    /**
     *
     *
     * Returns dob date in yyyy-mm-dd format
     */
    fun formatDob(): String {
        // The same padding is applied to the date of birth. With year 1990, stored month 11 and
        // day 9, the result is "1990-12-09".
        val month = getDobMonthOneBased()!!.let { if (it >= 10) it else "0$it" }
        val day = dobDay!!.let { if (it >= 10) it else "0$it" }

        return "${dobYear}-${month}-${day}"

    }

    fun buildPassengerList(phoneNumber: String): ArrayList<BookingPaxItem> {
        val dateOfBirth = formatDob()
        // The id, language, platform and region come from the signed-in user, not from the form.
        // This holds even when the form was prefilled from the other traveller.
        val user = PrefManager.user

        val userEmail = email ?: ""
        val passportNumber = passportNumber

        val passportExpiry = formatExpiryDate()

        // The phone dialling code follows the app region. Any region other than the three listed
        // falls back to "65".
        val countryCode = when (PrefManager.region) {
            "SG" -> "65"
            "BD" -> "880"
            "MY" -> "60"
            else -> "65"
        }

        // Any gender other than MALE, including null, is sent as "F" and gets the prefix "Ms".
        val genderCode = if (gender == GenderType.MALE) "M" else "F"

        val passengers = ArrayList<BookingPaxItem>()

        // This always builds a single passenger, the primary one.
        passengers.add(
            BookingPaxItem(
                id = user?.id ?: "",
                code = "ADT",
                dob = dateOfBirth,
                email = userEmail,
                firstName = givenName,
                gender = genderCode,
                lastName = surname,
                passportCountry = "BD",
                passportExpiryDate = passportExpiry,
                passportNo = passportNumber,
                phone = phoneNumber,
                phoneCode = countryCode,
                language = user?.language,
                prefix = when (genderCode) {
                    "M" -> "Mr"
                    else -> "Ms"
                },
                platform = user?.platform,
                passportImage = passportImage,
                region = user?.region,
            )
        )

        return passengers
    }



    /**
     * These compare against the source tags stored by setJourneySource, which the screen uses to
     * decide where it returns after saving.
     */
    fun isFromReview() =
        journeySource == "FROM_PAX_REVIEW" || journeySource == "FROM_FLIGHT_REVIEW"

    fun isFromProfileUpdate() =
        journeySource == "FROM_PROFILE_UPDATE"

    /**
     *
     *
     *  Checks the given date against the passport expiry date
     *
     * @param currentDate
     */
    fun isPassportValidOn(currentDate: LocalDate?): Boolean {
        // A missing or zero expiry year gives true (the expiry is asked for). A set expiry with a
        // null date gives false.
        if (passportExpiryYear!= null && passportExpiryYear != 0)
        {
            // The expiry is formatted from the form fields, so its day and month must be set here.
            // For a date of 2030-01-01 and an expiry of 2030-01-05, diff is 4 and the result is
            // false. An expiry on the date itself gives diff 0 and true.
            return  currentDate?.let {
                val diff =
                    DateUtils.daysBetween(
                        formatDate(currentDate.year, currentDate.monthValue, currentDate.dayOfMonth),
                        formatExpiryDate()
                    )

                // daysBetween counts from the date to the expiry. False (nothing to renew) only
                // when the passport expires after the date; the callers renew it on true.
                if (diff > 0) {
                    false
                }
                else true
            }?: false
        }

        return true
    }

    /** The travellers saved on this device: the user, and the other traveller once one is added. */
    var addedPaxList: List<User> = listOf()
    /**
     * This is the count from the last getAddedPaxList call: 0, 1 or 2. It is never null, despite
     * the nullable type.
     */
    val paxCount: Int? get() = addedPaxList.size

    fun getAddedPaxList() {
        // listOfNotNull drops whichever traveller is not stored, so the user comes first when
        // present.
        addedPaxList = listOfNotNull(PrefManager.user, PrefManager.otherUser)
    }

    /** Reads the saved travellers, for the ticket screen's passport expiry banner. */
    fun setPassportExpiryStateFromPrefs() = getAddedPaxList()

    /**
     * The user's passport expiry, which the banner's update starts the expiry form from (on the
     * tap, not as the ticket screen resumes, which it also does behind the form).
     */
    fun setPassportExpiryFromUser() {
        // When there is no user or the stored expiry year is 0, the form's expiry fields are left
        // as they were. Otherwise the one-based month is stored zero-based, as the form expects.
        PrefManager.user?.takeIf { it.expiryYear != 0 }?.let {
            passportExpiryDay = it.expiryDay
            passportExpiryMonth = it.expiryMonth - 1
            passportExpiryYear = it.expiryYear
        }
    }

    /** True when a saved traveller's passport expired before [date]; an unknown expiry never has. */
    fun isAnyPaxPassportExpired(date: LocalDate): Boolean = addedPaxList.any {
        // The traveller fields are one-based here, so they go straight into LocalDate.of. An
        // expiry equal to the date is not before it, so it does not count as expired. For example,
        // an expiry of 2030-01-05 checked against 2030-01-06 counts as expired.
        it.expiryYear != 0 && LocalDate.of(it.expiryYear, it.expiryMonth, it.expiryDay).isBefore(date)
    }
}
