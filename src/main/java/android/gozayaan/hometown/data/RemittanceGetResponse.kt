/*
 * Models a JSON reply whose "data" object becomes a GetRemittanceResult, along with code, message
 * and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.GetRemittanceResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * code and status are nullable, so a missing key gives null rather than zero or an empty string.
 */
data class RemittanceGetResponse(

	@SerializedName("data")
	val data: GetRemittanceResult? = null,
	val code: Int? = null,
	val message: Any? = null,
	val status: String? = null
) : Serializable
