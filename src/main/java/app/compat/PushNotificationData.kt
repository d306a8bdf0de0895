package app.compat

import org.json.JSONObject

/**
 * A push notification kept for the session recording: when it arrived, its payload, and where it
 * falls on the recording's time line (seconds).
 */
data class PushNotificationData(
    val timeStamp: Long,
    val uxCamData: JSONObject,
) {
    var timeLine: Float = 0f
}
