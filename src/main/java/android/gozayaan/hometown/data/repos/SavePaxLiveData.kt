/*
 * Sends the passenger data to the server once this LiveData gains an active observer. It first
 * emits a loading state, then either the response body or an error message. The request runs on
 * the IO dispatcher under the repository's job, and every value is set on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SavePaxLiveData(
  private val repository: BookingRepository,
  private val paxItem: BookingPaxItem
) : MutableLiveData<LiveDataState>() {

  override fun onActive() {
    super.onActive()
    // No request is made while the repository has no job. The scope takes that job as its parent,
    // so cancelling the job also cancels the request.
    repository.job?.let {
      CoroutineScope(Dispatchers.IO + it).launch {
        runCatching {
          // The loading state is set on the main thread before the call because setting value
          // directly requires the main thread.
          withContext(Dispatchers.Main) { value = LiveDataState(true) }
          return@runCatching repository.jwtApiServices.savePaxData(body = paxItem)
        }.onSuccess {
          if (it.isSuccessful && it.body() != null) {
            it.body()?.let { dto ->
              withContext(Dispatchers.Main) { value = LiveDataState(false, LiveDataEvent(dto)) }
            }
          } else {
            withContext(Dispatchers.Main) {
              // When the HTTP message is blank, the error text comes from the status code. For
              // example, an empty message with code 404 yields ErrorParser.parseError(404).
              value = LiveDataState(false, null, LiveDataEvent(it.message().takeIf { msg -> msg.isNotBlank() } ?: ErrorParser.parseError(it.code())))
            }
          }
        }.onFailure {
          withContext(Dispatchers.Main) { value = ErrorParser.whenFailed(it) }
        }

        // complete job
        it.complete()
      }
    }
  }
}
