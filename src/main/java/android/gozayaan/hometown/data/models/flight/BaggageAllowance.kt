package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class BaggageAllowance(
    @SerializedName("CarryOn")
    val carryOn: Boolean? = null,
    @SerializedName("CarryOnBaggageQuantity")
    val carryOnBaggageQuantity: Any? = null,
    @SerializedName("CarryOnBaggageWeight")
    val carryOnBaggageWeight: Any? = null,
    @SerializedName("CheckIn")
    val checkIn: Boolean? = null,
    @SerializedName("CheckInBaggageQuantity")
    val checkInBaggageQuantity: Any? = null,
    @SerializedName("CheckInBaggageWeight")
    val checkInBaggageWeight: Any? = null,
    @SerializedName("Extensions")
    val extensions: Any? = null,
    @SerializedName("Metrics")
    val metrics: String? = null,
    @SerializedName("Type")
    val type: String? = null
    ): Serializable {
    /**
     * A whole-number Double converts directly; otherwise parses the text form. Null becomes "null", so it yields null, as does any non-integer text.
     */
    private fun getCheckInBaggageQuantityAsInt(): Int? =
        (checkInBaggageQuantity as? Double)?.takeIf { it % 1.0 == 0.0 }?.toInt()
            ?: checkInBaggageQuantity.toString().toIntOrNull()

    fun calculateCheckInBaggageWeight(): Int {
        // A null or unparsable quantity is not treated as zero and falls through to the weight.
        val isInfant = getCheckInBaggageQuantityAsInt() == 0
        return if (isInfant) {
            0 // No check-in baggage when the quantity is zero
        } else {
            // "23.9" truncates to 23. Null or non-numeric text gives 0.
            val number = checkInBaggageWeight.toString().toDoubleOrNull()
            number?.toInt() ?: 0
        }
    }
}
