package callbacks

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.views.fragments.profile.NetsCardManagementFragment
import android.util.Log
import com.quamera.nofsdk.request.StatusCallback

/**
 * The card SDK's answer to a NETS card registration. Kind 1 is the profile's card screen: the
 * SDK's result data is registered with the backend (viewModel.netsRegistration, whose answer
 * NetsCardCallback stores as the card); a failure only hides the progress bar.
 */
class RegistrationCallback(
    private val kind: Int,
    private val fragment: NetsCardManagementFragment
) : StatusCallback<String?, String?> {
    override fun success(result: String?) {
        Log.d("registration", "registering nets card: $result")
        fragment.viewModel.netsRegistration.value = NetsRegistrationBody(
            muId = PrefManager.user?.fullContactNumber?.replace(" ", "")?.trim(),
            responseText = result
        )
    }

    override fun failure(error: String?) {
        Log.d("registration", "registering nets card failed: $error")
        fragment.binding?.progressBar?.setGone()
    }
}
