/*
 * Picks the login repository request for a trigger value by actionType, as the switchMap function
 * of LoginViewModel's triggers. Type 0 sends a notification token and returns null for a null
 * input; 1 requests an OTP, 2 verifies it, 3 updates the profile, and any other type requests an
 * OTP.
 */
package app.viewmodel

import android.gozayaan.hometown.data.models.auth.FirebaseTokenBody
import android.gozayaan.hometown.data.models.auth.OtpRequestBody
import android.gozayaan.hometown.data.models.auth.OtpVerifyBody
import android.gozayaan.hometown.data.models.auth.UpdateProfileBody

import androidx.lifecycle.LiveData

class LoginActionFunction(
    val viewModel: LoginViewModel,
    val actionType: Int
) : (Any?) -> LiveData<Any?>? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): LiveData<Any?>? {
        return when (actionType) {
            0 -> (input as FirebaseTokenBody?)?.let {
                viewModel.loginRepository.postUserTokenForNotification(it)
            }

            // Types 1 to 3 and the fallback cast to a non-null body, so a null or wrong input
            // throws.
            1 -> viewModel.loginRepository.requestOTPInfo(input as OtpRequestBody)
            2 -> viewModel.loginRepository.verifyOTPCode(input as OtpVerifyBody)
            3 -> viewModel.loginRepository.updateProfile(input as UpdateProfileBody)
            else -> viewModel.loginRepository.requestOTPInfo(input as OtpRequestBody)
        } as LiveData<Any?>?
    }
}
