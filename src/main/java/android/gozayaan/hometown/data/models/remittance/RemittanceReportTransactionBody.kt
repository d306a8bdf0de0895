/*
 * Request body that pairs a remittance id with an acknowledgement status, which Gson writes under
 * snake_case keys.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

data class RemittanceReportTransactionBody(
    @SerializedName("remittance_id")
    val remittanceId: String?,
    @SerializedName("acknowledgement_status")
    val acknowledgementStatus: String?
)
