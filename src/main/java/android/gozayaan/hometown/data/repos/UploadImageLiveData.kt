/*
 * Uploads the image at a given path as a multipart form part when the LiveData gains an active
 * observer, setting a progress state and then an outcome state. The request runs on the IO
 * dispatcher under the repository's shared job, and each value is set on the main thread. The job
 * is marked complete afterwards.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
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
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class UploadImageLiveData(
    private val path: String?,
    private val repository: RemittanceRepository,
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // A null path or a null repository job means no request is sent and no state is ever set.
        path?.let { imagePath ->
            repository.job?.also { job ->
                CoroutineScope(Dispatchers.IO + job).launch {
                    runCatching {
                        withContext(Dispatchers.Main) {
                            value = LiveDataState(isInProgress = true)
                        }

                        // Build the multipart file part and upload it
                        val imageFile = File(imagePath)
                        // The body is streamed from the file only when the request is written. A
                        // missing or unreadable file therefore fails inside the upload call and
                        // reaches ErrorParser through onFailure.
                        val requestData = imageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        // The part is sent under the form field "file", with the file's own name
                        // as its filename.
                        val imagePart = MultipartBody.Part.createFormData("file", imageFile.name, requestData)

                        repository.remittanceApiServices.uploadImage(imagePart)
                    }.onFailure { t ->
                        withContext(Dispatchers.Main) {
                            value = ErrorParser.whenFailed(t)
                        }
                    }.onSuccess { response ->
                        withContext(Dispatchers.Main) {
                            value = if (response.isSuccessful && response.body() != null) {
                                if (response.body()?.status == "success") {
                                    LiveDataState(onSuccess = LiveDataEvent(response.body()?.result as ImageFileUploadResult))
                                } else {
                                    // A 2xx body whose status is not "success" reports its own
                                    // code, or 200 when the body has no code.
                                    LiveDataState(onError = LiveDataEvent(response.body()?.code ?: 200))
                                }
                            } else {
                                // Otherwise the HTTP code is reported. For example, a 500 response
                                // gives an onError event holding 500.
                                LiveDataState(onError = LiveDataEvent(response.code()))
                            }
                        }
                    }
                    (job as CompletableJob).complete()
                }
            }
        }
    }
}
