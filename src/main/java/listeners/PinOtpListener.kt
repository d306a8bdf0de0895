package listeners

import android.gozayaan.hometown.utils.custom_otp_view.OtpTextWidget

/**
 * The PIN screen's listener on its code input; the input's watcher reaches the screen through
 * [fragment] to send a complete code for verification.
 */
abstract class PinOtpListener(val fragment: Any) : OtpTextWidget.OtpListener
