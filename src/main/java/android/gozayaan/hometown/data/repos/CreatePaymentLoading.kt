/*
 * Lets a coroutine on any dispatcher mark CreatePaymentLiveData as in progress, switching to Main
 * because LiveData values must be set there.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CreatePaymentLiveData.showPaymentLoading() {
    withContext(Dispatchers.Main){
        value = LiveDataState(isInProgress = true)
    }
}
