/*
 * Holds one passenger's booking details, mapped to JSON keys through Gson field names, and
 * converts between the short codes stored in its fields and the labels shown to users. Passenger
 * type and gender each have a getter that produces a label and a setter that parses that same
 * label back into a code. Fields marked transient are left out of Gson JSON and Java
 * serialization, so clone copies only the rest.
 */
package android.gozayaan.hometown.data.models.flight

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Defaults describe an adult primary passenger on the booker's own account; a JSON null for a key
 * still sets that field to null.
 */
data class PaxItemFlightBooking(

    @field:SerializedName("own_account")
    var ownAccount: Boolean? = true,

    @field:SerializedName("code")
    var code: String? = "ADT",

    @field:SerializedName("dob")
    var dateOfBirth: String? = null,

    @field:SerializedName("email")
    var email: String? = null,

    @Transient
    @field:SerializedName("emergency_contact")
    var emergencyContact: String? = null,

    @Transient
    @field:SerializedName("emergency_contact_name")
    var emergencyContactName: String? = null,

    @field:SerializedName("first_name")
    var firstName: String? = null,

    @Transient
    @field:SerializedName("frequent_flyer")
    var frequentFlyer: List<Int>? = arrayListOf(),

    @field:SerializedName("gender")
    var gender: String? = null,

    @field:SerializedName("is_primary")
    var isPrimary: Boolean? = true,

    @field:SerializedName("last_name")
    var lastName: String? = null,

    @field:SerializedName("meal_request")
    var mealRequest: String? = "NULL",

    @field:SerializedName("passport_country")
    var passportCountry: String? = null,

    @field:SerializedName("passport_expiry_date")
    var passportExpiryDate: String? = null,

    @field:SerializedName("passport_img")
    var passportImg: String? = null,

    @field:SerializedName("passport_no")
    var passportNumber: String? = null,

    @field:SerializedName("phone")
    var phone: String? = "1700000000",

    @field:SerializedName("phone_code")
    var phoneCode: String? = "BD",

    @field:SerializedName("prefix")
    var prefix: String? = "Mr",

    @Transient
    @field:SerializedName("relation_with_emergency_contact")
    var relationWithEmergencyContact: String? = null,

    @Transient
    @field:SerializedName("traveller_id")
    var travellerId: String? = "",

    @Transient
    @field:SerializedName("visa_img")
    var visaImg: String? = null,

    @Transient
    @field:SerializedName("nid")
    var nationalId: String? = null,

    @field:SerializedName("nationality")
    var nationality: String? = "BD",

    @field:SerializedName("wheelchair_request")
    var wheelchairRequest: Boolean? = false,

    ) : Serializable {

    // Deep copy through a JSON round trip; transient fields are not carried over
    fun clone(): PaxItemFlightBooking = Gson().fromJson(Gson().toJson(this, PaxItemFlightBooking::class.java), PaxItemFlightBooking::class.java)

    // Null names are interpolated as the text "null", so firstName "A" with lastName null gives "A
    // null".
    val fullName: String
        get() = "$firstName $lastName"

    // Matching is case-sensitive and a null gender gives "Select Gender", so a lowercase "m" is
    // not recognised.
    val genderInFullForm: String
        get() = if (gender.equals("M", false)) {
            "Male"
        } else if (gender.equals("F", false)) {
            "Female"
        } else {
            "Select Gender"
        }


    // Unlike isAdult, this match is case-sensitive: code "adt" yields "" here but true from
    // isAdult.
    val paxFromCode: String
        get() = when (code) {
            "ADT" -> "Adult"
            "CNN" -> "Child"
            "INF" -> "Infant"
            else -> ""
        }

    fun isAdult(): Boolean {
        return code.equals("adt", true)
    }

    // Expects the exact labels from genderInFullForm; any other text, including "Select Gender",
    // clears gender to null.
    fun setGenderFromFullForm(gen : String){
        if (gen.equals("Male")) {
            gender = "M"
        } else if (gen.equals("Female")) {
            gender = "F"
        } else {
            gender = null
        }
    }

    fun setPassengerTypeFromFullForm(
        gen: String
    ){
        // Inverse of passengerTypeInFullForm, so the labels must match it character for character;
        // unknown text such as "Select type" sets code to null, which makes isAdult false.
        code = when (gen) {
            "Adult" -> "ADT"
            "Children (2y-12yr)" -> "CNN"
            "Infant (Bellow 2y)" -> "INF"
            else -> null
        }
    }

    val countryCode: String
        get() = ""

    // A null or unrecognised code falls through to the "Select type" placeholder, which
    // setPassengerTypeFromFullForm maps back to null.
    val passengerTypeInFullForm: String
        get() = if (code.equals("ADT", false)) {
            "Adult"
        } else if (code.equals("CNN", false)) {
            "Children (2y-12yr)"
        } else if (code.equals("INF", false)) {
            "Infant (Bellow 2y)"
        } else {
            "Select type"
        }

}
