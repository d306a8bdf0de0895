package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The remittance account of the logged-in user: identity, address, KYC documents and state, and
 * the sending limits (policy).
 */
data class RemittanceUserData(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("phone_code")
    val phoneCode: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("last_name")
    val lastName: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("postal_code")
    val postalCode: String? = null,
    @SerializedName("id_type")
    val idType: String? = null,
    @SerializedName("id_number")
    val idNumber: String? = null,
    @SerializedName("address_proof")
    val addressProof: String? = null,
    @SerializedName("is_kyc_verified")
    val isKycVerified: Boolean? = false,
    @SerializedName("is_kyc_in_process")
    val isKycInProcess: Boolean? = false,
    @SerializedName("policy")
    val policy: Policy? = null
) : Serializable {
    val fullContactNumber: String
        get() = "${phoneCode ?: ""}${phone ?: ""}"
}
