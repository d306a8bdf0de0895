package app.actions

import android.gozayaan.hometown.views.fragments.profile.PreviousBookingFragment
import functions.NoArgFunction

/**
 * Runs again, after the token is renewed, the request that was refused. Kind 0: the previous
 * bookings page of a PreviousBookingFragment.
 */
class UnauthorizedDueToInvalidToken(val kind: Int, val target: Any) : NoArgFunction {
    override fun invoke(): Any? {
        when (kind) {
            0 -> (target as PreviousBookingFragment).viewModel.queryTrigger.run {
                // Posting the same query again makes the request LiveData start anew.
                value?.let { value = it }
            }
        }
        return Unit
    }
}
