package payment

import com.quamera.nofsdk.request.StatusCallback

/**
 * The card SDK's answer to NofService.initialize: success or failure, both handed to [onResult]
 * (the result, or the failure's response code).
 */
class NofInitListener(private val onResult: (String?) -> Unit) : StatusCallback<String, String> {
    override fun success(result: String?) = onResult(result)

    override fun failure(error: String?) = onResult(error)
}
