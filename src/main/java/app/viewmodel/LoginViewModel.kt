/*
 * Runs the login flow's requests. Setting a trigger passes its value to a LoginActionFunction of
 * the matching type, and the paired LiveData carries the repository's answer. phoneNumber starts
 * from saved state, and getPhoneLengthRange gives the digit counts the current region accepts.
 */
package app.viewmodel

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.RequestOTPResult
import android.gozayaan.hometown.data.repos.LoginRepository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

class LoginViewModel(val savedStateHandle: SavedStateHandle, val loginRepository: LoginRepository) : ViewModel() {
    init {
        // Notification token mapping; the resulting LiveData is not kept.
        MutableLiveData<Any?>().switchMap(LoginActionFunction(this, 0))
    }
    /** The current OTP request (request id and expiry), from the phone screen or a resend. */
    val phoneTrigger = MutableLiveData<RequestOTPResult>()
    val otpRequestTrigger = MutableLiveData<Any>()
    val otpRequestLiveData: LiveData<Any?> = otpRequestTrigger.switchMap(LoginActionFunction(this, 1))
    val otpVerifyTrigger = MutableLiveData<Any>()
    val otpVerifyLiveData: LiveData<Any?> = otpVerifyTrigger.switchMap(LoginActionFunction(this, 2))
    val profileUpdateTrigger = MutableLiveData<Any>()
    val profileUpdateLiveData: LiveData<Any?> = profileUpdateTrigger.switchMap(LoginActionFunction(this, 3))
    val otpResendTrigger = MutableLiveData<Any>()
    /**
     * Type 4 matches no branch and takes the fallback, so a resend makes the same OTP request as
     * type 1. Its answer arrives on this separate LiveData, not on otpRequestLiveData.
     */
    val otpResendLiveData: LiveData<Any?> = otpResendTrigger.switchMap(LoginActionFunction(this, 4))
    var phoneNumber: String? = savedStateHandle.get("phone_career_number_view_model_state")

    companion object {
        @JvmStatic
        fun getPhoneLengthRange(): IntProgression {
            // The range holds every accepted length. For example, MY gives 9..10, so numbers of 9
            // or 10 digits pass. An unknown or null region gets 8..8, the same as SG.
            return when (PrefManager.region) {
                "SG" -> IntProgression.fromClosedRange(8, 8, 1)
                "MY" -> IntProgression.fromClosedRange(9, 10, 1)
                "BD" -> IntProgression.fromClosedRange(10, 10, 1)
                else -> IntProgression.fromClosedRange(8, 8, 1)
            }
        }
    }
}
