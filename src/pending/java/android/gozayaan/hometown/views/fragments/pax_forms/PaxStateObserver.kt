package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import callbacks.ActionCallback
/**
 * Handles a LiveDataState for one pax form. kind picks the cast: 0 DateOfBirth, 1 Name, 2
 * PassportExpiryDate, 3 PassportNumber, any other value WorkPermit. If kind does not match the
 * fragment, the cast throws a ClassCastException.
 */
class PaxStateObserver(private val fragment: BaseFragment, private val kind: Int) : ActionCallback {
    override fun invoke(data: Any?): Any? {
        // A null state is ignored in every branch.
        val state = data as LiveDataState?
        when (kind) {
            0 -> {
                if (state != null) {
                    // Precedence is success, then in-progress, then error. An error is looked at
                    // only when there is neither a success nor a running request.
                    val onSuccess = state.onSuccess
                    with(fragment as DateOfBirthFragment) {
                        if (onSuccess != null) {
                            // The spinner is hidden even when the success was already handled. A
                            // replayed state therefore still clears it without repeating the save
                            // or the navigation.
                            binding?.progress?.hide()
                            // getContentIfNotHandled consumes the content. The save and the
                            // navigation below therefore run at most once per result.
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                // The shared updates are cleared and the form state reset before
                                // navigating away. The next form then starts without this result.
                                bookingViewModel.updates.value = null
                                viewModel.resetState()
                                getNavController(this)?.let { controller ->
                                    handleDeepLink(controller, requireActivity())
                                }
                            }
                        } else if (state.isInProgress) {
                            binding?.progress?.show()
                        } else {
                            // The error is also consumed once, so a replayed error does nothing.
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        // A 401 or 403 goes to handleUnauthorized with a refresh
                                        // action carrying the same kind, so the retry comes back
                                        // to this branch. The spinner is not hidden on this path.
                                        handleUnauthorized(PaxItemRefreshAction(this, 0))
                                    else {
                                        // Any other error, including a non-Int one, hides the
                                        // spinner and clears the updates, leaving the user on the
                                        // form.
                                        binding?.progress?.hide()
                                        bookingViewModel.updates.value = null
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
                    with(fragment as NameFragment) {
                        if (onSuccess != null) {
                            binding?.progress?.hide()
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                sharedViewModel.updates.value = null
                                nameViewModel.resetState()
                                getNavController(this)?.let { controller ->
                                    handleDeepLink(controller, requireActivity())
                                }
                            }
                        } else if (state.isInProgress) {
                            binding?.progress?.show()
                        } else {
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        handleUnauthorized(PaxItemRefreshAction(this, 1))
                                    else {
                                        binding?.progress?.hide()
                                        sharedViewModel.updates.value = null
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
                    with(fragment as PassportExpiryDateFragment) {
                        if (onSuccess != null) {
                            binding?.progress?.hide()
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                // Unlike the other branches, this one does not call resetState.
                                bookingViewModel.updates.value = null

                                // The deep link is followed only on the last step. Otherwise the
                                // stack is popped back past dateOfBirthFragment, removing it too.
                                if (viewModel.isLastStep())
                                    getNavController(this)?.let { controller ->
                                        handleDeepLink(controller, requireActivity())
                                    }
                                else getNavController(this)?.popBackStack(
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
                                        handleUnauthorized(PaxItemRefreshAction(this, 2))
                                    else {
                                        binding?.progress?.hide()
                                        bookingViewModel.updates.value = null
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
                    with(fragment as PassportNumberFragment) {
                        if (onSuccess != null) {
                            binding?.progress?.hide()
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                bookingPaxViewModel.updates.value = null
                                passportViewModel.resetState()
                                getNavController(this)?.let { controller ->
                                    handleDeepLink(controller, requireActivity())
                                }
                            }
                        } else if (state.isInProgress) {
                            binding?.progress?.show()
                        } else {
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        handleUnauthorized(PaxItemRefreshAction(this, 3))
                                    else {
                                        binding?.progress?.hide()
                                        bookingPaxViewModel.updates.value = null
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
                    with(fragment as WorkPermitFragment) {
                        if (onSuccess != null) {
                            binding?.progress?.hide()
                            if (!onSuccess.hasBeenHandled) {
                                val travelerUser = (onSuccess.getContentIfNotHandled() as BookingPaxItem).user
                                PrefManager.saveUser(travelerUser)
                                paxViewModel.updates.value = null
                                numberViewModel.resetState()
                                getNavController(this)?.let { controller ->
                                    handleDeepLink(controller, requireActivity())
                                }
                            }
                        } else if (state.isInProgress) {
                            binding?.progress?.show()
                        } else {
                            state.onError?.let { contentIfNotHandled ->
                                contentIfNotHandled.getContentIfNotHandled()?.let { error ->
                                    if (error is Int && (error.equals(401) || error.equals(403)))
                                        handleUnauthorized(PaxItemRefreshAction(this, 4))
                                    else {
                                        binding?.progress?.hide()
                                        paxViewModel.updates.value = null
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The callback contract returns a value, so Unit is returned whichever branch ran.
        return Unit
    }
}
