/*
 * Holds one passenger's booking details as Gson-mapped fields and turns them into a User through
 * the user property. Gson reads and writes each field under its SerializedName key. The class is
 * also Serializable, so it can be passed as a whole object. Six fields are var, so name, birth
 * date and passport data can be updated before user is read.
 */
package android.gozayaan.hometown.data.flight.body

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.User
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The two transient fields, id and profilePicture, are skipped by Gson's default settings and by
 * Java serialization. Neither appears in JSON from a default Gson or in a serialized stream, even
 * though profilePicture has a SerializedName key. region takes PrefManager.region when the object
 * is constructed without a value, not when it is serialized.
 */
@Keep
data class BookingPaxItem(
    @Transient val id: String? = "",
    @SerializedName("code") val code: String? = null,
    @SerializedName("dob") var dob: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("first_name") var firstName: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("hometown") val hometown: String? = null,
    @SerializedName("is_primary") val isPrimary: Boolean? = null,
    @SerializedName("is_order_exists") val isOrderExist: Boolean? = null,
    @SerializedName("last_name") var lastName: String? = null,
    @SerializedName("passport_country") val passportCountry: String? = null,
    @SerializedName("is_email_verified") val isEmailVerified: Boolean? = null,
    @SerializedName("passport_expiry_date") var passportExpiryDate: String? = null,
    @SerializedName("passport_no") var passportNo: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("phone_code") val phoneCode: String? = null,
    @SerializedName("is_phone_verified") val isPhoneVerified: Boolean? = null,
    @SerializedName("language") val language: String? = null,
    @SerializedName("prefix") val prefix: String? = null,
    @SerializedName("last_login") val lastLogin: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("profile_picture") @kotlin.jvm.Transient val profilePicture: String? = null,
    @SerializedName("passport_img") var passportImage: String? = null,
    @SerializedName("region") val region: String? = PrefManager.region,
    @SerializedName("status") val status: String? = null,
    @SerializedName("username") val username: String? = null
) : Serializable {
    // Builds a new User on every read from the current field values and does not cache it, so
    // edits to the var fields show up on the next read. id is copied even though it is never
    // serialized, and isOrderExist feeds User's isOrderExists.
    val user: User
        get() = User(
            code = code,
            dob = dob,
            email = email,
            firstName = firstName,
            gender = gender,
            hometown = hometown,
            id = id,
            isEmailVerified = isEmailVerified,
            isOrderExists = isOrderExist,
            isPhoneVerified = isPhoneVerified,
            language = language,
            lastLogin = lastLogin,
            lastName = lastName,
            passportCountry = passportCountry,
            passportExpiryDate = passportExpiryDate,
            passportNo = passportNo,
            phone = phone,
            phoneCode = phoneCode,
            platform = platform,
            prefix = prefix,
            profilePicture = profilePicture,
            passportImage = passportImage,
            region = region,
            status = status,
            username = username)
}
