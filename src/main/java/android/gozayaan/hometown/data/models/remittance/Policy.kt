/*
 * Holds a remittance policy's usage counters and limits, mapped by Gson from snake_case JSON into
 * nullable fields. Non-null getters default each field to zero, and isValidAttempts uses them to
 * decide whether another attempt fits within the daily and monthly attempt limits.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Policy(
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("daily_amount")
    val dailyAmount: Double?,
    @SerializedName("daily_amount_limit")
    val dailyAmountLimit: Double?,
    @SerializedName("daily_attempts")
    val dailyAttempts: Int?,
    @SerializedName("daily_attempts_limit")
    val dailyAttemptsLimit: Int?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("monthly_amount")
    val monthlyAmount: Double?,
    @SerializedName("monthly_amount_limit")
    val monthlyAmountLimit: Double?,
    @SerializedName("monthly_attempts")
    val monthlyAttempts: Int?,
    @SerializedName("monthly_attempts_limit")
    val monthlyAttemptsLimit: Int?
) : Serializable {
    /**
     * Each ...Value getter returns its nullable field, or 0 when the field is null, so a missing
     * JSON key counts as zero usage or as a zero limit.
     */
    val dailyAmountValue: Double
        get() = dailyAmount ?: 0.0
    val dailyAmountLimitValue: Double
        get() = dailyAmountLimit ?: 0.0
    val dailyAttemptsValue: Int
        get() = dailyAttempts ?: 0
    val dailyAttemptsLimitValue: Int
        get() = dailyAttemptsLimit ?: 0
    val monthlyAmountValue: Double
        get() = monthlyAmount ?: 0.0
    val monthlyAmountLimitValue: Double
        get() = monthlyAmountLimit ?: 0.0
    val monthlyAttemptsValue: Int
        get() = monthlyAttempts ?: 0
    val monthlyAttemptsLimitValue: Int
        get() = monthlyAttemptsLimit ?: 0

    /**
     * Passes only when used attempts are strictly below the limit for both day and month, and
     * countInt is at most 10000. For example, dailyAttempts 2 against a limit of 3 passes, but a
     * missing limit becomes 0, so 0 < 0 fails and blocks.
     */
    fun isValidAttempts(countInt: Int): Boolean {
        return (dailyAttemptsValue < dailyAttemptsLimitValue) &&
                (monthlyAttemptsValue < monthlyAttemptsLimitValue) &&
                countInt < 10001
    }
}
