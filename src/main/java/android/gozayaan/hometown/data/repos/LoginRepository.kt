/*
 * Wraps four account calls (ask for a one-time code, verify it, update the profile, post a push
 * token) so that each returns a LiveData whose request starts from onActive rather than at call
 * time. Each call creates a fresh Job in the shared job field, and the request coroutine runs on
 * the IO dispatcher under that job, switching to Main to set the value. cancelJob reaches only the
 * most recently created job. Outcomes become LiveDataState progress, success or error events, or,
 * for two calls, the raw response body.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.OTPLoginResponse
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.FirebaseTokenBody
import android.gozayaan.hometown.data.models.auth.OtpRequestBody
import android.gozayaan.hometown.data.models.auth.OtpVerifyBody
import android.gozayaan.hometown.data.models.auth.RequestOTPResult
import android.gozayaan.hometown.data.models.auth.UpdateProfileBody
import android.gozayaan.hometown.data.models.auth.UpdateProfileResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData

import java.net.HttpURLConnection

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginRepository(val apiServices: APIServices, val jwtapiServices: JWTAPIServices, val coreAuthAPIServices: CoreAuthAPIServices) {


    /**
     * Shared by all four methods and overwritten by each; null until the first request method is
     * called.
     */
    internal var job: CompletableJob? = null

    /**
     * Cancels coroutines launched under the latest job only; it does nothing if no request was
     * made yet or that job already completed.
     */
    fun cancelJob(){
        job?.cancel()
    }

    fun requestOTPInfo(otpRequestBody: OtpRequestBody) : LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // A code already asked for (its progress set) is not asked for again when the
                // screen comes back to the front.
                if (value != null) return
                // The field is read at activation, not at creation, so if another method ran in
                // between, this request runs under that newer job.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            // Progress is published before the network call and inside
                            // runCatching, so a failure from here on also reaches onFailure.
                            withContext(Dispatchers.Main) { value = LiveDataState(isInProgress = true) }
                            coreAuthAPIServices.requestOTP(otpRequestBody)
                        }.onSuccess {
                            if (it.isSuccessful && it.body() != null) {
                                // A 2xx response with a body still counts as an error unless its
                                // status is exactly "success".
                                if (it.body()?.status == "success"){
                                    withContext(Dispatchers.Main) { value = LiveDataState(onSuccess = LiveDataEvent((it.body()?.requestOTPResult as RequestOTPResult))) }
                                }else {
                                    // Prefers the body's message; otherwise parses the body's
                                    // code, falling back to HTTP_OK (200) when that is null. For
                                    // example, status "error" with no message or code gives
                                    // ErrorParser.parseError(200).
                                    val err = it.body()?.message ?: ErrorParser.parseError(it.body()?.code ?: HttpURLConnection.HTTP_OK)
                                    withContext(Dispatchers.Main) { value =  LiveDataState(onError = LiveDataEvent(err)) }
                                }
                            } else {
                                // A non-2xx response or an empty body is mapped from the HTTP
                                // status, such as parseError(404).
                                withContext(Dispatchers.Main) { value = LiveDataState(onError = LiveDataEvent(ErrorParser.parseError(it.code()))) }
                            }
                        }.onFailure {
                            // Thrown exceptions, such as network failures, are turned into a whole
                            // LiveDataState by ErrorParser.whenFailed.
                            withContext(Dispatchers.Main) { value =  ErrorParser.whenFailed(it) }
                        }
                        // After completion, cancelJob has no effect on this job.
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun verifyOTPCode(otpVerifyBody: OtpVerifyBody) : LiveData<OTPLoginResponse> {
        job = Job()
        return object : LiveData<OTPLoginResponse>() {
            override fun onActive() {
                super.onActive()
                // Unlike requestOTPInfo, onActive does not check for an existing value before
                // launching.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        val response = try {
                            coreAuthAPIServices.verifyOTP(otpVerifyBody)
                        } catch (t: Throwable) {
                            null
                        }
                        // Observers receive null when the call throws, is unsuccessful or the
                        // body is empty.
                        withContext(Dispatchers.Main) {
                            val result = if (response != null && response.isSuccessful && response.body() != null) {
                                response.body() as OTPLoginResponse
                            }else{
                                null
                            }
                            value = result
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun updateProfile(updateProfileBody: UpdateProfileBody) : LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // Like verifyOTPCode, this launches without checking for an existing value.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main){value = LiveDataState(isInProgress = true)}
                            jwtapiServices.updateProfile(updateProfileBody)
                        }.onSuccess {
                            if (it.isSuccessful && it.body() != null) {
                                if (it.body()?.status == "success"){
                                    withContext(Dispatchers.Main){value = LiveDataState(onSuccess = LiveDataEvent((it.body()?.updateProfileResult as UpdateProfileResult)))}
                                }else {
                                    // The first non-null of body code, body message or HTTP status
                                    // becomes the error payload. For example, a null code with
                                    // message "x" gives "x".
                                    val err = (it.body()?.code ?: it.body()?.message ?: it.code())
                                    withContext(Dispatchers.Main){value = LiveDataState(onError = LiveDataEvent(err))}
                                }
                            } else {
                                // The HTTP status is sent as text, such as "500", without going
                                // through ErrorParser, unlike requestOTPInfo.
                                val err = it.code().toString()
                                withContext(Dispatchers.Main){value = LiveDataState(onError = LiveDataEvent(err))}
                            }
                        }.onFailure {
                            withContext(Dispatchers.Main){value = ErrorParser.whenFailed(it)}
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun postUserTokenForNotification(token: FirebaseTokenBody) : LiveData<FirebaseTokenBody> {
        job = Job()
        return object : LiveData<FirebaseTokenBody>() {
            override fun onActive() {
                super.onActive()
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        // An unchanged token is not posted and the job is left uncompleted
                        if (token.newToken == token.previousToken) return@launch
                        // A thrown call yields null, and then no value is set at all.
                        val response = try {
                            apiServices.postToken(token)
                        } catch (t: Throwable) {
                            null
                        }
                        if (response != null) {
                            withContext(Dispatchers.Main) {
                                // Failed HTTP responses leave the LiveData without a value, so
                                // observers get no error signal.
                                if (response.isSuccessful) {
                                    // The new token is stored only after the server accepted it.
                                    token.newToken?.let { PrefManager.saveFcmToken(it) }
                                    // A successful response may still carry a null body, which
                                    // observers then receive as null.
                                    value = response.body()
                                }
                            }
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

}
