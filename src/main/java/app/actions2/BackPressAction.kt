/*
 * Turns a system back press into one of twelve screen-specific reactions, chosen by an integer
 * action id fixed at construction and applied to an untyped target. handleOnBackPressed casts the
 * target to the type its id expects, so every id must be paired with that type or the cast throws.
 * Most cases fetch a navigation controller from the fragment and hand it the fragment's activity.
 * The others finish the activity, click a view, or delegate to an observer or a fragment manager.
 */
package app.actions2

import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.views.fragments.HistoryFragment
import android.gozayaan.hometown.views.fragments.InboxFragment
import android.gozayaan.hometown.views.fragments.InviteFragment
import android.gozayaan.hometown.views.fragments.ProfileFragment
import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import android.gozayaan.hometown.views.fragments.onboarding.OnBoardingFragment
import android.gozayaan.hometown.views.fragments.remittance.home.NoTransactionFeeDialogFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.SingpassKycVerificationWebViewFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.FlightTypeSelectionFragment
import android.gozayaan.hometown.views.fragments.ticket.BankTransferTicketStatusFragment
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentBackPress
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController

class BackPressAction : OnBackPressedCallback {
    /**
     * Selects the branch in handleOnBackPressed. Values 0 to 11 each have their own handling, and
     * any other value, including negative ones, treats the target as a View and clicks it.
     */
    val actionId: Int
    /**
     * Held as Any and cast on each press, so its runtime type must match actionId; for example, id
     * 5 needs an OnBoardingFragment and id 11 a NavController.
     */
    val target: Any

    /**
     * Registers the callback enabled, so it intercepts back presses as soon as it is added to a
     * dispatcher.
     */
    constructor(actionId: Int, target: Any) : super(true) {
        this.actionId = actionId
        this.target = target
    }

    // The flag is not read; callbacks created this way always start disabled
    constructor(actionId: Int, target: Any, marker: Boolean) : super(false) {
        this.actionId = actionId
        this.target = target
    }

    /**
     * Fixes the id at 9, so the observer decides what the press does; the initial enabled state
     * comes from the caller.
     */
    constructor(isEnabled: Boolean, observer: FragmentStateObserver) : super(isEnabled) {
        this.actionId = 9
        this.target = observer
    }

    override fun handleOnBackPressed() {
        when (actionId) {
            // If no navigation controller is found, the let block is skipped and the press is
            // consumed with no navigation. Cases 1 to 4 and 7 repeat this pattern for their own
            // fragment types.
            0 -> {
                // Nothing in the app builds this kind (the bank-transfer status screen finishes the
                // activity on back itself), and no flag to disable back navigation exists.
                (target as BankTransferTicketStatusFragment).getNavController()?.let { navController ->
                    navController.handleDeepLink(target.requireActivity())
                }
            }

            1 -> {
                (target as HistoryFragment).getNavController()?.let { navController ->
                    navController.handleDeepLink(target.requireActivity())
                }
            }

            2 -> {
                (target as InboxFragment).getNavController()?.let { navController ->
                    navController.handleDeepLink(target.requireActivity())
                }
            }

            3 -> {
                (target as InviteFragment).getNavController()?.let { navController ->
                    navController.handleDeepLink(target.requireActivity())
                }
            }

            4 -> {
                (target as ProfileFragment).getNavController()?.let { navController ->
                    navController.handleDeepLink(target.requireActivity())
                }
            }

            // Ends the hosting activity rather than navigating, so back from onboarding leaves the
            // activity.
            5 -> {
                (target as OnBoardingFragment).requireActivity().finish()
            }

            // Routes back through the dialog's own button, so a back press and a tap go through
            // the same click handling. binding must be non-null at that moment or the press
            // throws.
            6 -> {
                (target as NoTransactionFeeDialogFragment).binding!!.button.performClick()
            }

            7 -> {
                (target as SingpassKycVerificationWebViewFragment).getNavController()?.let { navController ->
                    navController.handleDeepLink(target.requireActivity())
                }
            }

            // Clears the selected flight type before any navigation, so the selection is reset
            // even when no navigation controller is found.
            8 -> {
                (target as FlightTypeSelectionFragment).run {
                    viewModel.selectFlightType(null)
                    getNavController()?.let { navController ->
                        navController.handleDeepLink(target.requireActivity())
                    }
                }
            }

            // Hands this callback object itself to the observer, not the fragment.
            9 -> {
                (target as FragmentStateObserver).invoke(this)
            }

            10 -> {
                // Same handling as the fragment manager's own back press callback: pending
                // transactions run first, so the enabled check and the pop see the current back
                // stack; with nothing to pop here, the press goes back to the dispatcher.
                FragmentBackPress.handle(target as FragmentManager)
            }

            // Pops the current destination inclusively, leaving the entry beneath it on top. With
            // an empty back stack the press is swallowed without any change.
            11 -> {
                (target as NavController).run {
                    if (currentBackStackEntry != null) {
                        val destination = currentDestination!!
                        popBackStack(destination.id, true)
                    }
                }
            }

            else -> {
                (target as View).performClick()
            }
        }
    }
}
