/*
 * Marks the wrapped live data as loading so that its observers can show progress.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

class TicketLoadingUpdate (private val liveData: MutableLiveData<LiveDataState>){

    fun update()
    {
        // Assigning value calls setValue, so this must run on the main thread.
        liveData.value = LiveDataState(true)
    }
}
