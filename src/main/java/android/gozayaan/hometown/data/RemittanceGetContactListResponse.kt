/*
 * Models a JSON reply whose "data" object becomes a RemittanceGetContactListResult, along with
 * code, message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceGetContactListResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * message is typed Any?, so Gson fills it with whatever JSON value arrives, and readers must check
 * its type.
 */
data class RemittanceGetContactListResponse(

	@SerializedName("data")
	val data: RemittanceGetContactListResult? = null,
	val code: Int? = null,
	val message: Any? = null,
	val status: String? = null
) : Serializable
