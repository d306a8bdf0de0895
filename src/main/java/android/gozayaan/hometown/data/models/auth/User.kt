/*
 * Holds a signed-in user's profile, read by Gson from snake_case JSON keys and Serializable as one
 * object. Computed properties split the birth date and passport expiry into day, month and year
 * through DateUtils, and build a display name and a dialable number. The profile can be copied
 * into a BookingPaxItem for booking. Gender is stored as a letter, and GenderType converts to and
 * from it.
 */
package android.gozayaan.hometown.data.models.auth

import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.models.local.GenderType
import android.gozayaan.hometown.utils.DateUtils
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class User(
    @SerializedName("code") val code: String? = null,
    @SerializedName("date_joined") val dateJoined: String? = null,
    @SerializedName("dob") val dob: String? = null,
    @SerializedName("email") var email: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("gender") var gender: String? = null,
    @SerializedName("hometown") val hometown: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("is_email_verified") val isEmailVerified: Boolean? = null,
    @SerializedName("is_order_exists") var isOrderExists: Boolean? = null,
    @SerializedName("is_phone_verified") val isPhoneVerified: Boolean? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("last_login") val lastLogin: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("passport_country") val passportCountry: String? = null,
    @SerializedName("passport_expiry_date") val passportExpiryDate: String? = null,
    @SerializedName("passport_no") var passportNo: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("phone_code") val phoneCode: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("prefix") val prefix: String? = null,
    @SerializedName("profile_picture") val profilePicture: String? = null,
    @SerializedName("passport_img") val passportImage: String? = null,
    @SerializedName("region") val region: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("signed_passport_img") val signedPassportImg: String? = null,
    @SerializedName("nationality") val nationality: String? = null,
    @SerializedName("is_2fa_enabled") val is2faEnabled: Boolean = false,
) : Serializable {

    val fullName: String
        get() {
            // A null part becomes an empty string, so first name "Ana" with no last name gives
            // "Ana " and both null give a single space.
            return "${firstName ?: ""} ${lastName ?: ""}"
        }
    val dobDay: Int
        get() {
            // Without a dob, the day, month and year all read 0, and DateUtils is never called.
            return dob?.let {
                DateUtils.parseDayOfMonth(it)
            } ?: 0
        }
    val dobMonth: Int
        get() {
            return dob?.let {
                DateUtils.parseMonth(it)
            } ?: 0
        }
    val dobYear: Int
        get() {
            return dob?.let {
                DateUtils.parseYear(it)
            } ?: 0
        }

    // Follows the same rule as the dob parts: with no passportExpiryDate, all three expiry parts
    // are 0.
    val expiryDay: Int
        get() {
            return passportExpiryDate?.let {
                DateUtils.parseDayOfMonth(it)
            } ?: 0
        }
    val expiryMonth: Int
        get() {
            return passportExpiryDate?.let {
                DateUtils.parseMonth(it)
            } ?: 0
        }
    val expiryYear: Int
        get() {
            return passportExpiryDate?.let {
                DateUtils.parseYear(it)
            } ?: 0
        }

    val fullContactNumber: String
        get() {
            // Adds the plus sign itself, so phoneCode is expected without one: "880" and "123"
            // give "+880 123".
            return "+$phoneCode $phone"
        }
    val regionByPhoneCode: String?
        get() {
            // Matches by prefix and checks "880" before "65". Any other code, or a null one, gives
            // null.
            return when {
                phoneCode?.startsWith("880") == true -> "bd"
                phoneCode?.startsWith("65") == true -> "sg"
                else -> null
            }
        }

    fun doesHavePaxDataWithoutFin(): Boolean {
        // Whitespace-only names or passport numbers count as missing. The birth date, nationality
        // and expiry are not checked.
        return !firstName.isNullOrBlank() && !lastName.isNullOrBlank() && passportNo.isNullOrBlank().not()
    }

    fun getBookingPax(): BookingPaxItem {
        // Fills the first seven parameters by position and the rest by name. dateJoined,
        // signedPassportImg, nationality and is2faEnabled are not passed on.
        return BookingPaxItem(
            id,
            code,
            dob,
            email,
            firstName,
            gender,
            hometown,
            isOrderExist = isOrderExists,
            lastName = lastName,
            passportCountry = passportCountry,
            isEmailVerified = isEmailVerified,
            passportExpiryDate = passportExpiryDate,
            passportNo = passportNo,
            phone = phone,
            phoneCode = phoneCode,
            isPhoneVerified = isPhoneVerified,
            language = language,
            prefix = prefix,
            lastLogin = lastLogin,
            platform = platform,
            profilePicture = profilePicture,
            passportImage = passportImage,
            region = region,
            status = status,
            username = username
        )
    }

    fun genderType(): GenderType {
        // The stored letter wins over the prefix. Only "F" maps to FEMALE, and any other non-empty
        // value maps to MALE. With no gender, prefix "Ms" gives FEMALE and everything else gives
        // MALE, including null.
        return if (gender.isNullOrEmpty())
            if (prefix == "Ms") GenderType.FEMALE else GenderType.MALE
        else
            if (gender == "F") GenderType.FEMALE else GenderType.MALE
    }

    fun setGender(type: GenderType?) {
        // Both null and MALE store "M". Because this overwrites gender, later genderType calls
        // follow this value and ignore the prefix.
        gender = if (type == GenderType.FEMALE)
            "F"
        else
            "M"
    }
}
