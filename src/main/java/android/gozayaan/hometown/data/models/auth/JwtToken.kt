/*
 * Holds access and refresh tokens with their expiry times, and exposes each token only while
 * DateUtils reports its expiry as not yet passed. Otherwise the getter returns an empty string.
 * remainingAccessTokenTime parses the access expiry itself to compute the milliseconds left.
 */
package android.gozayaan.hometown.data.models.auth

import android.gozayaan.hometown.utils.DateUtils
import android.os.Build

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import org.threeten.bp.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

data class JwtToken(
    @SerializedName("access") private val access: String?,
    @SerializedName("refresh") private val refresh: String?,
    @SerializedName("access_expiry_time") val accessTokenExpiryTime: String?,
    @SerializedName("refresh_expiry_time") val refreshTokenExpiryTime: String?
) : Serializable {

    val accessToken: String?
        get() {
            // A null expiry counts as invalid, so it yields an empty string, while a valid expiry
            // with a null raw token still yields null.
            return when (isAccessTokenValid()) {
                true -> {
                    this.access
                }

                false -> {
                    ""
                }
            }
        }

    val refreshToken: String?
        get() {
            return when (isRefreshTokenValid()) {
                true -> {
                    this.refresh
                }

                false -> {
                    ""
                }
            }
        }

    fun isAccessTokenValid(): Boolean {
        return accessTokenExpiryTime?.let { !DateUtils.isExpired(it) } ?: false
    }

    fun isRefreshTokenValid(): Boolean {
        return refreshTokenExpiryTime?.let { !DateUtils.isExpired(it) } ?: false
    }

    /** Milliseconds left until the access token expires, or 0 when no expiry time is known. */
    @Throws(ParseException::class)
    fun remainingAccessTokenTime(): Long {
        return accessTokenExpiryTime?.let { accessExpiry ->
            val dateTimeFormatter: DateTimeFormatter = DateUtils.dateTimeFormatter
            val currentDate: Date =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.ENGLISH)
                    // Trims fractional seconds to three digits so SSSSSS reads them as
                    // milliseconds; for example, 12:00:00.123456 becomes 12:00:00.123.
                    formatter.parse(accessExpiry.replace(Regex("(\\.\\d{3})\\d+"), "\$1")) as Date
                } else {
                    DateUtils.parseWithOffset(accessExpiry)
                }

            val epochExpiry = currentDate.time
            // Formats the current time and parses it back with the same pattern, giving the
            // current epoch milliseconds in the default zone.
            val epochCurrent = (SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.ENGLISH)
                .parse(
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.ENGLISH).format(Calendar.getInstance().time)
                        .toString()
                ) as Date).time

            // Negative once the expiry has passed; an expiry one second ahead gives about 1000.
            return epochExpiry - epochCurrent
        } ?: 0L
    }
}
