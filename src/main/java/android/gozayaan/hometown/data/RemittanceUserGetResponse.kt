/*
 * Holds a Gson-parsed API reply whose "data" object becomes a RemittanceUserData, alongside
 * nullable code, message and status fields.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so any key absent from the JSON stays null.
 */
data class RemittanceUserGetResponse (
        @SerializedName("data")
        val data: RemittanceUserData? = null,

        val code: Int? = null,
        val message: Any? = null,
        val status: String? = null
) : Serializable
