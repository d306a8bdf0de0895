package payment

import android.util.Log
import com.quamera.nofsdk.request.StatusCallback

/**
 * The card SDK's answer to NofService.initialize: success carries "00" once the SDK is ready,
 * failure an error code (a threat the device scan found, "9000" while another initialization is
 * running, ...). [onResult] gets the code either way; [ready] and [code] keep the outcome for
 * whoever asks later.
 */
class NofInitListener(private val onResult: (String?) -> Unit) : StatusCallback<String?, String?> {
    @Volatile
    var ready = false
        private set
    @Volatile
    var code: String? = null
        private set

    override fun success(result: String?) {
        code = result
        ready = true
        Log.d("NofService", "card SDK ready: $result")
        onResult(result)
    }

    override fun failure(error: String?) {
        code = error
        ready = false
        Log.w("NofService", "card SDK not initialized: $error")
        onResult(error)
    }
}
