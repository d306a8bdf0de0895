/*
 * Converts a verify-token failure into a state through ErrorParser.whenFailed and assigns it to
 * the owner.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

class VerifyTokenFailureAction(
    private val owner: VerifyTokenLiveData,
    private val throwable: Throwable
) {
    operator fun invoke() {
        owner.value = ErrorParser.whenFailed(throwable)
    }
}
