/*
 * Hands out LiveData objects for home-screen requests such as profile, tickets, notifications,
 * banners, app status and logout. Every public method except cancelJob first replaces the shared
 * job field with a new Job, then returns a LiveData. The two LiveData objects built here start
 * their request only when they become active. They capture that job, launch on an IO scope tied to
 * it, post loading, success and error states on the main thread, and complete the job when the
 * request ends.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.AppStatusCheckResponse
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.gozayaan.hometown.data.models.profile.UploadProfileImageBody
import android.gozayaan.hometown.data.models.response.AppStatusCheckResult
import android.gozayaan.hometown.data.models.response.AppUpdater
import android.gozayaan.hometown.data.models.ticket.DownloadTicketBody
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import java.util.HashMap
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * The three service objects are public vals, so code holding this repository, such as the LiveData
 * classes that are given this, can reach them; apiServices is the only one used directly here.
 */
class HomeRepository(
    val apiServices: APIServices,
    val jwtApiServices: JWTAPIServices,
    val coreAuthAPIServices: CoreAuthAPIServices
) {
    /**
     * Null until the first request method runs, so cancelJob does nothing before then. Each
     * request method overwrites it, so the field only ever refers to the most recent request's
     * job.
     */
    internal var job: CompletableJob? = null

    /**
     * Each factory method below follows the same order: create the job first, then build the
     * LiveData with the repository.
     */
    fun verifyToken(): LiveData<LiveDataState> {
        job = Job()
        return VerifyTokenLiveData(this)
    }

    fun getProfileInfo(): LiveData<LiveDataState> {
        job = Job()
        return ProfileInfoLiveData(this)
    }

    fun getMyTicketingList(ticketingListQueryParams: HashMap<String, String>): LiveData<LiveDataState> {
        job = Job()
        return TicketingListLiveData(this, ticketingListQueryParams)
    }

    fun getMyNotificationList(notifyListQueryParams: HashMap<String, String>): LiveData<LiveDataState> {
        job = Job()
        return NotificationListLiveData(this, notifyListQueryParams)
    }

    fun downloadTicket(ticketBody: DownloadTicketBody): LiveData<LiveDataState> {
        job = Job()
        return DownloadTicketLiveData(this, ticketBody)
    }

    fun downloadInvoice(invoiceId: String): LiveData<LiveDataState> {
        job = Job()
        return InvoiceLiveData(this, invoiceId)
    }

    fun updateProfileImage(imageBody: UploadProfileImageBody): LiveData<LiveDataState> {
        job = Job()
        return UpdateProfileImageLiveData(this, imageBody)
    }

    fun getHomeBannerSlider(): LiveData<LiveDataState> {
        job = Job()
        // job is a mutable field, so it is copied into a local before the LiveData is returned;
        // onActive then uses this exact job even if another call has replaced the field by then.
        val requestJob = job
        return object : LiveData<LiveDataState>() {
            /**
             * LiveData calls onActive whenever its active observer count goes from zero to one, so
             * a LiveData that is observed again runs this block again with the same captured job.
             */
            override fun onActive() {
                super.onActive()
                // Whether this request succeeds or fails, its job is completed once the request
                // ends.
                requestJob?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                // LiveData.value may only be set on the main thread, so the
                                // loading state is switched to Main before the network call starts
                                // on IO.
                                value = LiveDataState(true)
                            }
                            // runCatching captures any exception from the loading post or the
                            // call, so onFailure receives it and the job completion below is still
                            // reached.
                            apiServices.getHomeBannerSlider()
                        }
                            .onSuccess {
                                // The HTTP status is checked first. For example, a 404 response
                                // skips the body and posts ErrorParser.parseError(404).
                                if (it.isSuccessful) {
                                    // If a successful response has no body, neither branch posts a
                                    // state, so observers keep the loading state.
                                    it.body()?.let { responseBody ->
                                        withContext(Dispatchers.Main) {
                                            // The status text must equal "success" exactly; any
                                            // other value takes the error branch, which uses the
                                            // code carried in the body.
                                            value = if (responseBody.status == "success") {
                                                LiveDataState(
                                                    false,
                                                    LiveDataEvent(responseBody.data as List<HomeBannerItem>)
                                                )
                                            } else {
                                                // Missing error code is treated as a server error
                                                LiveDataState(
                                                    false,
                                                    null,
                                                    LiveDataEvent(ErrorParser.parseError(responseBody.code ?: 500))
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        value = LiveDataState(
                                            false,
                                            null,
                                            LiveDataEvent(ErrorParser.parseError(it.code()))
                                        )
                                    }
                                }
                            }
                            .onFailure {
                                withContext(Dispatchers.Main) {
                                    // ErrorParser.whenFailed builds the whole state from the
                                    // throwable, not only an error event.
                                    value = ErrorParser.whenFailed(it)
                                }
                            }

                        (theJob as CompletableJob).complete()
                    }
                }
            }
        }
    }

    /**
     * The only factory here whose LiveData holds an AppUpdater rather than a LiveDataState.
     */
    fun getAppUpdater(): LiveData<AppUpdater> {
        job = Job()
        return AppUpdaterLiveData(this)
    }

    fun cashBackCampaignStatusCheck(): LiveData<LiveDataState> {
        job = Job()
        return CashBackCampaignStatusLiveData(this)
    }

    fun appStatusCheck(): LiveData<LiveDataState> {
        job = Job()
        val requestJob = job
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // This uses the job captured when appStatusCheck was called, so another call
                // replacing the repository's job field in between does not affect this request.
                requestJob?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        // Loading, result and errors are posted on the main thread.
                        val deferredResponses: Result<Response<AppStatusCheckResponse>> = kotlin.runCatching {
                            withContext(Dispatchers.Main) {
                                // Named arguments leave the other LiveDataState fields at their
                                // defaults.
                                value = LiveDataState(isInProgress = true)
                            }
                            apiServices.checkAppStatus()
                        }

                        // Unlike the banner request, a successful HTTP status with a null body is
                        // treated like an HTTP error here, and both cases go to the raw-code
                        // branch.
                        deferredResponses.onSuccess { response ->
                            if (response.isSuccessful && response.body() != null) {
                                if (response.body()?.status == "success") {
                                    withContext(Dispatchers.Main) {
                                        val list: ArrayList<AppStatusCheckResult> =
                                            response.body()?.result as ArrayList<AppStatusCheckResult>
                                        val event = LiveDataEvent<Any>(list)
                                        value = LiveDataState(onSuccess = event)
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        // This branch is only reached with a successful HTTP
                                        // response, so a 2xx code such as 200 is passed to
                                        // ErrorParser, not a code from the body.
                                        val errorMessage = ErrorParser.parseError(response.code())
                                        value = LiveDataState(onError = LiveDataEvent(errorMessage))
                                    }
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    // The HTTP code is posted as plain text without ErrorParser.
                                    // For example, a 500 response posts "500".
                                    value = LiveDataState(onError = LiveDataEvent(response.code().toString()))
                                }
                            }
                        }.onFailure { t ->
                            withContext(Dispatchers.Main) {
                                value = ErrorParser.whenFailed(t)
                            }
                        }

                        // Runs after either outcome. This ends the job that this request's
                        // coroutine scope is tied to.
                        theJob.complete()
                    }
                }
            }
        }
    }

    /**
     * The image is passed as a nullable string, and this constructor takes it before the
     * repository, not after.
     */
    fun uploadProfileImage(imageBody: String?): LiveData<LiveDataState> {
        job = Job()
        return UploadProfileImageLiveData(imageBody, this)
    }

    fun logout(jwtTokenRefreshBody: JwtTokenRefreshBody): LiveData<LiveDataState> {
        job = Job()
        return LogoutLiveData(this, jwtTokenRefreshBody)
    }

    /**
     * Cancels only the job currently held in the field, which is the most recent request's job. An
     * earlier request whose job was overwritten is not cancelled.
     */
    fun cancelJob() {
        job?.cancel()
    }
}
