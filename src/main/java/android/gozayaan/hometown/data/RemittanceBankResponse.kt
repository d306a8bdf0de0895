/*
 * Models a JSON reply that carries a list of RemittanceBankItem under "data", along with code,
 * message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Any key missing from the reply leaves its field null. message is Any? so it can take whatever
 * JSON value arrives.
 */
data class RemittanceBankResponse(

	@SerializedName("data")
	val data: ArrayList<RemittanceBankItem>? = null,
	val code: Int? = null,
	val message: Any? = null,
	val status: String? = null
) : Serializable
