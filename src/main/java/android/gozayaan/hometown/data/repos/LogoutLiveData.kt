/*
 * Sends a logout request each time the LiveData becomes active, if the repository holds a job, and
 * publishes loading, result or error as LiveDataState values. The network call runs on IO under
 * that job, every value is set on Main, and the job is completed once the outcome is set.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LogoutLiveData (
	private val repository: HomeRepository,
	private val body: JwtTokenRefreshBody
) : MutableLiveData<LiveDataState>() {

	override fun onActive() {
		super.onActive()
		// A null job skips the request. The launched coroutine runs as a child of this job, so
		// cancelling the job also cancels the request.
		repository.job?.let { theJob ->
			CoroutineScope(Dispatchers.IO + theJob).launch {
				runCatching {
					withContext(Dispatchers.Main) {
						showLoading()
					}
					repository.coreAuthAPIServices.logout(
						body = body
					)
				}.onSuccess { response ->
					if (response.isSuccessful && response.body() != null) {
						// Any status other than exactly "success" takes the onError path
						// below.
						if (response.body()?.status == "success") {
							withContext(Dispatchers.Main) {
								postLogoutResult(response)
							}
						} else {
							// Falls back from the body's code to its message, then to the HTTP status code
							withContext(Dispatchers.Main) {
								value = LiveDataState(
									onError = LiveDataEvent(
										response.body()?.code ?: response.body()?.message ?: response.code()
									)
								)
							}
						}
					} else {
						// An unsuccessful HTTP response or an empty body reports only the status
						// code as text, so a 401 becomes "401".
						withContext(Dispatchers.Main) {
							value = LiveDataState(
								onError = LiveDataEvent(response.code().toString())
							)
						}
					}
				}.onFailure { t ->
					withContext(Dispatchers.Main) {
						// Any exception thrown inside runCatching, including one from showLoading,
						// is turned into a state by ErrorParser.
						value = ErrorParser.whenFailed(t)
					}
				}
				(theJob as CompletableJob).complete()
			}
		}
	}
}
