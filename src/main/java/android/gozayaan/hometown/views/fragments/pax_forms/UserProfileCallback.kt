package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.utils.LiveDataState

/**
 * Receives the profile the activity fetches when no user is stored (MainActivity.observeProfileInfo).
 * Kind 3, from the flight review: a fetched profile becomes the stored user, so the booking that
 * follows reads its phone and email. Loading and errors leave the stored user as it is.
 */
class UserProfileCallback(private val kind: Int) : (Any?) -> Any? {
    /** The activity hands over the fetched User, or the profile request's state. */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            else -> {
                if (value is User) {
                    PrefManager.saveUser(value)
                } else {
                    val success = (value as LiveDataState?)?.onSuccess ?: return Unit
                    if (!success.hasBeenHandled) PrefManager.saveUser(success.contentIfNotHandled as User)
                }
            }
        }
        return Unit
    }
}
