/*
 * Models a JSON reply whose "data" object becomes a single RemittanceItem, along with code,
 * message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * data stays null when the reply has no "data" key, so callers must check it before use.
 */
data class RemittanceGetByIdResponse(
    @SerializedName("data")
    val data: RemittanceItem? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
