/*
 * Replaces the owner's value with the state ErrorParser.whenFailed derives from the stored
 * throwable.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

class RemittanceByIdFailureAction(private val owner: RemittanceByIdLiveData, private val error: Throwable) {

    operator fun invoke() {
        owner.value = ErrorParser.whenFailed(error)
    }
}
