/*
 * Handles each LiveDataState value it is given, choosing between two handling paths by actionType.
 * The user path (1) and the remittance-user path (0) both save successful content through
 * PrefManager and then pass it to the callback. On a 401 or 403 error, both ask the activity to
 * refresh the JWT token. The MainActivityAction they pass holds the same callback and the other
 * path's code. The remittance path also hides the activity's loading indicator for in-progress,
 * error and success states.
 */
package android.gozayaan.hometown.views

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.LiveDataState

/**
 * The constructor is private, so the two public constructors only ever set actionType to 1 or 0.
 * Any non-zero value would take the user path.
 */
class StateObserver private constructor(
    val actionType: Int,
    val callback: (Any?) -> Any?,
    val activity: MainActivity
) : (Any?) -> Unit {

    // Observes the signed-in user state
    constructor(callback: (Any?) -> Any?, activity: MainActivity) : this(1, callback, activity)

    // Observes the remittance user state
    constructor(activity: MainActivity, callback: (Any?) -> Any?) : this(0, callback, activity)

    /**
     * Two when blocks run one after the other. Each acts on one of the two codes and ignores the
     * other, so only one handling path runs per call.
     */
    override fun invoke(value: Any?) {
        when (actionType) {
            0 -> Unit
            else -> {
                // A value that is not a LiveDataState throws ClassCastException here. A null value
                // skips handling through the safe call.
                val it = value as LiveDataState?
                it?.run {
                    val err = onError
                    val success = onSuccess

                    // An in-progress state is ignored. If a state carries both success and error,
                    // success wins on this path.
                    when {
                        isInProgress -> Unit
                        success != null -> {
                            if (!success.hasBeenHandled) {
                                // Only content not yet handled is saved and forwarded. The cast
                                // throws if the content is not a User.
                                val data = success.contentIfNotHandled as User
                                PrefManager.saveUser(data)
                                callback.invoke(data)
                            }
                        }
                        err != null -> {
                            when (err.contentIfNotHandled) {
                                // On this path the action is built with code 0.
                                401, 403 -> activity.refreshJwtToken(MainActivityAction(activity, callback, 0))
                                else -> Unit
                            }
                        }
                        else -> Unit
                    }
                }

            }
        }

        when (actionType) {
            0 -> {
                val it = value as LiveDataState?
                it?.run {
                    val err = onError
                    val success = onSuccess

                    // Unlike the user path, error is checked before success, so a state carrying
                    // both is treated as an error.
                    when {
                        isInProgress -> activity.hideLoading()
                        err != null -> {
                            activity.hideLoading()
                            when (err.contentIfNotHandled) {
                                // On this path the action is built with code 1.
                                401, 403 -> activity.refreshJwtToken(
                                    MainActivityAction(
                                        activity,
                                        callback,
                                        1
                                    )
                                )
                                else -> Unit
                            }
                        }
                        success != null -> {
                            activity.hideLoading()
                            if (!success.hasBeenHandled) {
                                // The cast throws if the content is not a RemittanceUserData.
                                val data = success.contentIfNotHandled as RemittanceUserData
                                PrefManager.saveRemittanceUser(data)
                                callback.invoke(data)
                            }
                        }
                        else -> Unit
                    }
                }
            }
            else -> Unit
        }
    }
}
