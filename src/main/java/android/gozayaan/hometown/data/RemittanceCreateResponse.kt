/*
 * Models a JSON reply whose "data" object becomes a RemittanceCreateResult, along with code,
 * message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceCreateResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only "data" is named explicitly. code, message and status map to JSON keys of the same name.
 */
data class RemittanceCreateResponse(

	@SerializedName("data")
	val data: RemittanceCreateResult? = null,
	val code: Int? = null,
	val message: Any? = null,
	val status: String? = null
) : Serializable
