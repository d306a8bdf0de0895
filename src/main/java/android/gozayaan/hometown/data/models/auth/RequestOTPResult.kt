/*
 * Holds the server's reply to an OTP request and turns it into a countdown length.
 * calculateRemainingTimeMillis prefers the absolute otp_expire timestamp while it is still in the
 * future, and otherwise falls back to the relative expire_in_seconds value.
 */
package android.gozayaan.hometown.data.models.auth

import android.gozayaan.hometown.utils.DateUtils
import android.os.Build
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone

data class RequestOTPResult(
    @SerializedName("expire_in_seconds")
    val expireInSeconds: Int? = null,

    @SerializedName("otp")
    val otp: String? = null,

    @SerializedName("otp_expire")
    val otpExpire: String? = null,

    @SerializedName("request_id")
    val requestId: String? = null,

    @SerializedName("service_code")
    val serviceCode: String? = null
) : Serializable {

    /**
     * If the string is empty, fails to parse, or names a past time, the result is expireInSeconds
     * × 1000 (120 gives 120000), or 0 when that is null.
     */
    fun calculateRemainingTimeMillis(): Long {
        val dateFormatter = DateUtils.dateFormatter
        val otpExpire = this.otpExpire ?: ""
        var expiryDateInMillis: Long = 0
        if (otpExpire.isNotEmpty()) {
            // java.time is available only from API 24; older devices take the SimpleDateFormat
            // path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // Expects exactly six fractional digits and an offset such as Z or +08:00; any
                    // other shape throws, is logged, and leaves the value at 0.
                    val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSXXX")
                    expiryDateInMillis = ZonedDateTime.parse(
                        otpExpire, dateTimeFormatter
                    ).toInstant().toEpochMilli()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    // SimpleDateFormat's "Z" expects an offset without a colon, e.g. +0000
                    var dateString = otpExpire.replace("Z", "+00:00")
                    // For example, +08:00 becomes +0800, and a Z already rewritten above becomes
                    // +0000.
                    dateString = dateString.replace(Regex("([+-]\\d{2}):(\\d{2})$")) { "${it.groupValues[1]}${it.groupValues[2]}" }
                    // SimpleDateFormat reads all fractional digits as milliseconds, so keep only three.
                    dateString = dateString.replace(Regex("(\\.\\d{3})\\d*(?=[+-]\\d{4}$)"), "$1")
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault())
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    val date = sdf.parse(dateString)
                    expiryDateInMillis = date?.time ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val currentTimeMillis = System.currentTimeMillis()

        // An expiry exactly now or earlier counts as passed and uses the fallback.
        return if (expiryDateInMillis > currentTimeMillis) {
            expiryDateInMillis - currentTimeMillis
        } else {
            (expireInSeconds ?: 0) * 1000L
        }
    }
}
