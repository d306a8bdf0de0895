/*
 * Handles observed values for the profile fragment; the constructor's branch fixes which type each
 * value is cast to and what follows. Branch 0 binds a User and branch 1 hands remittance data to
 * remittanceViewModel, while branches 2 to 4 read a LiveDataState and act only once it is no
 * longer in progress. Branch 2 turns an upload result into mainViewModel.uploadBody, branch 3
 * applies a returned User, branch 4 ends the session and opens login, and any other branch
 * launches the value as an Intent. A 401 or 403 error in branches 2 and 3 is retried through
 * withAuthRetry with a ProfileLiveDataResetAction.
 */
package android.gozayaan.hometown.views.fragments

import android.content.Intent
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.profile.ProfileImageResult
import android.gozayaan.hometown.data.models.profile.UploadProfileImageBody
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.requireSessionState

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileObserver(private val fragment: ProfileFragment, private val branch: Int) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (branch) {
            0 -> {
                // Non-null cast: a null or non-User value throws here, before the coroutine
                // starts.
                val user = value as User
                // Launched in the fragment's lifecycleScope, so binding is cancelled with that
                // lifecycle and runs on the main thread.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.bindUser(user)
                }
            }
            1 -> {
                val remittanceUserData = value as RemittanceUserData
                fragment.remittanceViewModel.setUserData(remittanceUserData)
            }
            2 -> {
                val logOutState = value as LiveDataState?
                if (logOutState != null && !logOutState.isInProgress) {
                    when {
                        logOutState.onSuccess != null -> {
                            // The success content must be a ProfileImageResult; imagePath is
                            // cleared before uploadBody carries the image the server returned.
                            if (!logOutState.onSuccess.hasBeenHandled) {
                                val detail =
                                    logOutState.onSuccess.contentIfNotHandled as ProfileImageResult
                                fragment.mainViewModel.imagePath.value = null
                                fragment.mainViewModel.uploadBody.value =
                                    UploadProfileImageBody(detail.image)
                            }
                        }
                        logOutState.onError != null -> {
                            // A null error content returns from invoke without touching the
                            // fragment. Only an Int 401 or 403 is retried; 500, or the String
                            // "401", takes the else path, which drops pictureLoaded and rebinds
                            // the user stored in PrefManager when there is one.
                            val errorReason = logOutState.onError.contentIfNotHandled ?: return
                            if (errorReason is Int && (errorReason == 401 || errorReason == 403)) {
                                fragment.withAuthRetry { ProfileLiveDataResetAction(fragment, 1)() }
                            } else {
                                val error = logOutState.onError.contentIfNotHandled
                                fragment.pictureLoaded = false
                                PrefManager.user?.let {
                                    fragment.bindUser(it)
                                }
                            }
                        }
                    }
                }
            }
            3 -> {
                val passportUploadState = (value as LiveDataState?)
                if (passportUploadState != null && !passportUploadState.isInProgress) {
                    when {
                        passportUploadState.onSuccess != null -> {
                            // Cleared even when the success was already handled, before the check
                            // below.
                            fragment.pictureLoaded = false
                            if (!passportUploadState.onSuccess.hasBeenHandled) {
                                val user =
                                    passportUploadState.onSuccess.contentIfNotHandled as User
                                // lastError receives the signed passport image, or the plain one
                                // when that is null; the profile picture is then loaded with true
                                // as the second argument and uploadBody is cleared.
                                fragment.passportViewModel.lastError =
                                    user.signedPassportImg ?: user.passportImage
                                fragment.loadProfilePicture(user.profilePicture, true)
                                fragment.mainViewModel.uploadBody.value = null
                            }
                        }
                        passportUploadState.onError != null -> {
                            val errorReason = passportUploadState.onError.contentIfNotHandled ?: return
                            if (errorReason is Int && (errorReason == 401 || errorReason == 403)) {
                                // Same retry rule as branch 2, but with reset action 0.
                                fragment.withAuthRetry { ProfileLiveDataResetAction(fragment, 0)() }
                            } else {
                                val error = passportUploadState.onError.contentIfNotHandled
                                fragment.pictureLoaded = false
                                PrefManager.user?.let {
                                    fragment.bindUser(it)
                                }
                            }
                        }
                    }
                }
            }
            4 -> {
                val logOutState = (value as LiveDataState?)
                if (logOutState != null && !logOutState.isInProgress) {
                    // Answered: the trigger is cleared, or the next profile view would send the
                    // old token's logout again.
                    fragment.mainViewModel.ticketsTrigger.value = null
                    // Success and every error reason end the local session in the same order:
                    // PrefManager.logOut, then requireSessionState on the nav controller, then
                    // navigateToLogin.
                    when {
                        logOutState.onSuccess != null -> {
                            if (!logOutState.onSuccess.hasBeenHandled) {
                                val detail = logOutState.onSuccess.contentIfNotHandled as Any
                                PrefManager.logOut()
                                fragment.findNavController().requireSessionState(fragment.requireActivity())
                                fragment.navigateToLogin()
                            }
                        }
                        logOutState.onError != null -> {
                            // A null error content returns early, so no logout happens on that
                            // delivery.
                            val errorReason = logOutState.onError.contentIfNotHandled ?: return
                            if (errorReason is Int && (errorReason == 401 || errorReason == 403)) {
                                PrefManager.logOut()
                                fragment.findNavController().requireSessionState(fragment.requireActivity())
                                fragment.navigateToLogin()
                            } else {
                                val error = logOutState.onError.contentIfNotHandled
                                PrefManager.logOut()
                                fragment.findNavController().requireSessionState(fragment.requireActivity())
                                fragment.navigateToLogin()
                            }
                        }
                    }
                }
            }
            else -> {
                // Any branch above 4, or a negative one, treats the value as an Intent; a
                // non-Intent value throws ClassCastException.
                fragment.profileImageLauncher.launch(value as Intent)
            }
        }
    }
}
