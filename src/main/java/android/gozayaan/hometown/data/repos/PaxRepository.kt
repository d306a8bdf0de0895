/*
 * Uploads a passport image as a multipart request and reports loading, result or error through a
 * LiveData that starts the work only when it gains an active observer. Each call stores a fresh
 * Job that the coroutine runs under, so cancelJob stops the upload started last. The coroutine
 * marks that job complete when it finishes. The request runs on IO, and every value is set after
 * switching to Main.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.models.profile.ProfileImageResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import java.io.File
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class PaxRepository(val jwtApiServices: JWTAPIServices) {
    /**
     * Holds the job of the most recent uploadPassportImage call, and each call replaces it, so an
     * earlier upload can no longer be cancelled through cancelJob.
     */
    internal var job: CompletableJob? = null

    fun cancelJob() {
        job?.cancel()
    }

    /**
     * A null path gives a LiveData that never emits. onActive fires whenever observers return
     * after all had left, so the launch below can be reached again on the same job.
     */
    fun uploadPassportImage(path: String?): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>(){
            override fun onActive() {
                super.onActive()
                path?.let { s ->
                    job?.let { job ->
                        CoroutineScope(IO + job).launch {
                            // runCatching turns any exception thrown while building or sending the
                            // request, such as a network failure, into a failed result for the
                            // error branch below.
                            val responseResult = runCatching {
                                //show loading
                                withContext(Main) { value = LiveDataState(true) }
                                val file = File(s)
                                val requestFile: RequestBody =
                                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

                                val partImage =
                                    MultipartBody.Part.createFormData("image", file.name, requestFile)

                                // The extension is taken from the file name, falling back to png
                                val ft: String = file.extension.takeIf { it.isNotEmpty() } ?: ("png")
                                // The mime_type part carries only the extension text, for example
                                // "jpg" for "scan.jpg".
                                val mimeType = MultipartBody.Part.createFormData("mime_type", ft)
                                // The crop flag is always sent as the plain-text value "false".
                                val hasCrop =
                                    "false".toRequestBody("text/plain".toMediaTypeOrNull())
                                jwtApiServices.uploadPassportImage(
                                    body = hasCrop,
                                    secondPart = mimeType,
                                    filePart = partImage
                                )
                            }
                            // On failure, ErrorParser.whenFailed builds the emitted state, and
                            // onSuccess below does nothing.
                            responseResult.exceptionOrNull()?.let { exp ->
                                withContext(Main) {
                                    value = ErrorParser.whenFailed(exp)
                                }
                            }

                            responseResult.onSuccess { responseBody ->
                                withContext(Main) {
                                    val uiResponse: LiveDataState
                                    // A 2xx response with a body still counts as an error unless
                                    // its status is exactly "success".
                                    if (responseBody.isSuccessful && responseBody.body() != null) {
                                        if (responseBody.body()?.status == "success") {
                                            uiResponse = LiveDataState(
                                                onSuccess = LiveDataEvent(
                                                    responseBody.body()?.result as ProfileImageResult
                                                )
                                            )
                                        } else {
                                            // This error carries the HTTP code as a String, for
                                            // example "200", while the non-2xx branch passes the
                                            // Int code.
                                            uiResponse = LiveDataState(
                                                onError = LiveDataEvent(responseBody.code().toString())
                                            )
                                        }
                                    } else {
                                        // Non-2xx responses carry the status code, which the
                                        // picture step reads (401/403 upload again once renewed).
                                        uiResponse = LiveDataState(
                                            onError = LiveDataEvent(responseBody.code())
                                        )
                                    }
                                    // Set inside withContext(Main) because LiveData.setValue must
                                    // run on the main thread.
                                    value = uiResponse
                                }
                            }
                            (job as CompletableJob).complete()
                        }
                    }
                }
            }
        }
    }

}
