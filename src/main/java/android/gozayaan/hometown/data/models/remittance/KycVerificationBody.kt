/*
 * Holds the applicant's KYC fields and turns them into JSON HTTP bodies for upload. Gson
 * serializes the whole object through the @SerializedName keys. Fields left null are dropped
 * because Gson skips nulls by default, while the non-null defaults (gender, id_type, occupation,
 * phone_code, title, is_online_kyc) are always sent. One builder sends every field; the other
 * first deletes most keys from the parsed tree.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Every field is nullable, so any subset can be set; Serializable lets the whole object be passed
 * as one value.
 */
data class KycVerificationBody(
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("address_proof")
    val addressProof: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("country_of_residence")
    val countryOfResidence: String? = null,
    @SerializedName("date_of_birth")
    val dateOfBirth: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("gender")
    val gender: String? = "Unspecified",
    @SerializedName("id_back")
    val idBack: String? = null,
    @SerializedName("id_country")
    val idCountry: String? = null,
    @SerializedName("id_front")
    val idFront: String? = null,
    @SerializedName("id_number")
    val idNumber: String? = null,
    @SerializedName("id_type")
    val idType: String? = "Passport Number",
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("nationality")
    val nationality: String? = null,
    @SerializedName("occupation")
    val occupation: String? = "FOREIGN_WORKER",
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("phone_code")
    val phoneCode: String? = "65",
    @SerializedName("photo")
    val photo: String? = null,
    @SerializedName("postal_code")
    val postalCode: String? = null,
    @SerializedName("title")
    val title: String? = "MR",

    @SerializedName("is_online_kyc")
    val isOnlineKyc: Boolean? = false,
) : Serializable {

    // Builds the full payload; a body with only address = "X" yields address plus the six non-null
    // defaults.
    fun requestBody(): RequestBody {
        val gson = Gson()
        val json = gson.toJson(this, KycVerificationBody::class.java)
        // Parsing into a JsonElement gives a mutable tree, which the address variant needs in
        // order to delete keys.
        val element = JsonParser.parseString(json)
        return element.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    // Sends only the address-related fields
    fun requestBodyForAddress(): RequestBody {
        val gson = Gson()
        val json = gson.toJson(this, KycVerificationBody::class.java)
        val element = JsonParser.parseString(json)
        // JsonObject.remove on a key that was never written, such as a null city, just returns
        // null, so no check is needed.
        element.asJsonObject.remove("city")
        element.asJsonObject.remove("country_of_residence")
        element.asJsonObject.remove("date_of_birth")
        element.asJsonObject.remove("email")
        element.asJsonObject.remove("first_name")
        element.asJsonObject.remove("gender")
        element.asJsonObject.remove("id_back")
        element.asJsonObject.remove("id_country")
        element.asJsonObject.remove("id_front")
        element.asJsonObject.remove("id_number")
        element.asJsonObject.remove("id_type")
        element.asJsonObject.remove("last_name")
        element.asJsonObject.remove("nationality")
        element.asJsonObject.remove("occupation")
        element.asJsonObject.remove("phone")
        element.asJsonObject.remove("phone_code")
        element.asJsonObject.remove("title")
        // Only address, address_proof, photo, postal_code and is_online_kyc can survive; address =
        // "X" alone gives {"address":"X","is_online_kyc":false}.
        return element.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
}
