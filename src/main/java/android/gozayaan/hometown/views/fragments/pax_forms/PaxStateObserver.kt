/*
 * Reacts to each LiveDataState from a passenger-form save, with kind choosing the form fragment: 0
 * DateOfBirthFragment, 1 NameFragment, 2 PassportExpiryDateFragment, 3 PassportNumberFragment, and
 * any other value WorkPermitFragment. Every branch follows the same path. A success hides the
 * progress bar and, once per success, saves the returned user to PrefManager, clears payment
 * options and navigates. An in-progress state shows the bar. A 401 or 403 error hands off to
 * PaxItemRefreshAction, and any other error hides the bar and clears payment options. The fragment
 * passed in must be the class its kind expects, or that branch's cast throws ClassCastException.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide
import android.gozayaan.hometown.utils.show
import androidx.core.widget.ContentLoadingProgressBar
import callbacks.ActionCallback
/**
 * kind is fixed for the observer's lifetime. It also sets the number passed to
 * PaxItemRefreshAction, which is 4 for every value outside 0 to 3.
 */
class PaxStateObserver(private val fragment: BaseFragment, private val kind: Int) : ActionCallback {
    /**
     * Always returns Unit. A null state, or an error whose content is null or already consumed,
     * leaves the screen untouched.
     */
    override fun invoke(data: Any?): Any? {
        // A null value casts to null here, while a non-null value of another type throws
        // ClassCastException.
        val state = data as LiveDataState?
        when (kind) {
            0 -> {
                if (state != null) {
                    val onSuccess = state.onSuccess
                    // with makes the fragment the receiver, so binding, the view models and
                    // getNavController below resolve on DateOfBirthFragment.
                    with(fragment as DateOfBirthFragment) {
                        // onSuccess is checked first, so a state holding both a success and an
                        // in-progress flag is treated as a success.
                        if (onSuccess != null) {
                            // The bar is hidden even when the success was already handled, so a
                            // re-delivered state still clears the spinner.
                            binding?.progress?.hide()
                            // Because of the hasBeenHandled check, the save and navigation run
                            // once per success rather than on every re-delivery of the same state.
                            if (!onSuccess.hasBeenHandled) {
                                // The content must be a BookingPaxItem; any other value fails this
                                // cast.
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                // Payment options are reset to null both after a successful save
                                // and after a non-auth error.
                                bookingViewModel.paymentOptionsSource.value = null
                                paxViewModel.clearForm()
                                // With no nav controller, the user is still saved and the form
                                // cleared, but the screen does not move.
                                getNavController()?.let { controller ->
                                    controller.handleDeepLink(requireActivity())
                                }
                            }
                        } else if (state.isInProgress) {
                            // The bar is shown only when no success is present.
                            binding?.progress?.show()
                        } else {
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        // For status 401 or 403, the bar is not hidden and payment
                                        // options are left as they are. The refresh receives this
                                        // fragment and kind 0 inside postToMain.
                                        postToMain { PaxItemRefreshAction(this, 0)() }
                                    else {
                                        // Any other error, including content that is not an Int,
                                        // hides the bar and clears payment options.
                                        binding?.progress?.hide()
                                        bookingViewModel.paymentOptionsSource.value = null
                                    }
                                }
                            }
                        }
                    }
                }
            }

            1 -> {
                if (state != null) {
                    val onSuccess = state.onSuccess
                    // Follows the same flow as kind 0, but on NameFragment, whose payment options
                    // live in sharedViewModel and whose form is reset through nameViewModel.
                    with(fragment as NameFragment) {
                        if (onSuccess != null) {
                            binding?.progress?.hide()
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                sharedViewModel.paymentOptionsSource.value = null
                                nameViewModel.clearForm()
                                getNavController()?.let { controller ->
                                    controller.handleDeepLink(requireActivity())
                                }
                            }
                        } else if (state.isInProgress) {
                            binding?.progress?.show()
                        } else {
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        // The refresh receives kind 1, which matches this branch.
                                        postToMain { PaxItemRefreshAction(this, 1)() }
                                    else {
                                        binding?.progress?.hide()
                                        sharedViewModel.paymentOptionsSource.value = null
                                    }
                                }
                            }
                        }
                    }
                }
            }

            2 -> {
                if (state != null) {
                    val onSuccess = state.onSuccess
                    // Follows the same flow on PassportExpiryDateFragment, with bookingViewModel
                    // holding payment options; only the success navigation differs.
                    with(fragment as PassportExpiryDateFragment) {
                        if (onSuccess != null) {
                            binding?.progress?.hide()
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                // Unlike the other branches, this one does not clear the form.
                                bookingViewModel.paymentOptionsSource.value = null

                                // A profile update goes back to where it started. Otherwise the
                                // stack is popped back past dateOfBirthFragment, removing it too.
                                if (viewModel.isFromProfileUpdate())
                                    getNavController()?.let { controller ->
                                        controller.handleDeepLink(requireActivity())
                                    }
                                else getNavController()?.popBackStack(
                                    R.id.dateOfBirthFragment,
                                    true
                                )
                            }
                        } else if (state.isInProgress) {
                            binding?.progress?.show()
                        } else {
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        // The refresh receives kind 2, which matches this branch.
                                        postToMain { PaxItemRefreshAction(this, 2)() }
                                    else {
                                        binding?.progress?.hide()
                                        bookingViewModel.paymentOptionsSource.value = null
                                    }
                                }
                            }
                        }
                    }
                }
            }

            3 -> {
                if (state != null) {
                    val onSuccess = state.onSuccess
                    // Follows the same flow on PassportNumberFragment, using bookingPaxViewModel
                    // for payment options and passportViewModel for the form.
                    with(fragment as PassportNumberFragment) {
                        if (onSuccess != null) {
                            binding?.progress?.hide()
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                bookingPaxViewModel.paymentOptionsSource.value = null
                                passportViewModel.clearForm()
                                getNavController()?.let { controller ->
                                    controller.handleDeepLink(requireActivity())
                                }
                            }
                        } else if (state.isInProgress) {
                            binding?.progress?.show()
                        } else {
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        // The refresh receives kind 3, which matches this branch.
                                        postToMain { PaxItemRefreshAction(this, 3)() }
                                    else {
                                        binding?.progress?.hide()
                                        bookingPaxViewModel.paymentOptionsSource.value = null
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                if (state != null) {
                    val onSuccess = state.onSuccess
                    // Every kind other than 0 to 3, negatives included, lands here, so a
                    // mismatched kind with any other fragment fails at this cast.
                    with(fragment as WorkPermitFragment) {
                        // Unlike the other branches, binding is read here without a safe call.
                        if (onSuccess != null) {
                            (binding.e as ContentLoadingProgressBar).hide()
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                paxViewModel.paymentOptionsSource.value = null
                                numberViewModel.clearForm()
                                getNavController()?.let { controller ->
                                    controller.handleDeepLink(requireActivity())
                                }
                            }
                        } else if (state.isInProgress) {
                            (binding.e as ContentLoadingProgressBar).show()
                        } else {
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        // The refresh always receives 4 here, whatever kind was
                                        // given.
                                        postToMain { PaxItemRefreshAction(this, 4)() }
                                    else {
                                        (binding.e as ContentLoadingProgressBar).hide()
                                        // Clears payment options through paxViewModel, as the
                                        // other branches do through their own view models.
                                        paxViewModel.paymentOptionsSource.value = null
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }
}
