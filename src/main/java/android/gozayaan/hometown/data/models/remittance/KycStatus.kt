/*
 * Carries a user's KYC check results and access level as nullable strings read from snake_case
 * JSON keys; Serializable allows Java serialization.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No field has a default, so Gson builds instances without calling this constructor, and any
 * missing key leaves that field null instead of failing.
 */
data class KycStatus(
    @SerializedName("kyc_adverse_news")
    val kycAdverseNews: String?,
    @SerializedName("kyc_bank_account")
    val kycBankAccount: String?,
    @SerializedName("kyc_face_to_face")
    val kycFaceToFace: String?,
    @SerializedName("kyc_home_address")
    val kycHomeAddress: String?,
    @SerializedName("kyc_id_card")
    val kycIdCard: String?,
    @SerializedName("kyc_major_violation")
    val kycMajorViolation: String?,
    @SerializedName("kyc_name_screening")
    val kycNameScreening: String?,
    @SerializedName("kyc_pep")
    val kycPep: String?,
    @SerializedName("last_periodic_review")
    val lastPeriodicReview: String?,
    @SerializedName("user_access_level")
    val userAccessLevel: String?
) : Serializable
