/*
 * Models a JSON reply whose "data" object becomes a CurrencyRateResult, along with code, message
 * and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to null, so data must be null-checked before a rate is read from it.
 */
data class RemittanceDollarRateResponse(

	@SerializedName("data")
	val data: CurrencyRateResult? = null,
	val code: Int? = null,
	val message: Any? = null,
	val status: String? = null
) : Serializable
