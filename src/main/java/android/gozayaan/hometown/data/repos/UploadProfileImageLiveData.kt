/*
 * Uploads a profile image once this LiveData gains an active observer, and publishes the upload's
 * progress and result as its value. It starts only when both the path and the repository's job are
 * present. The work runs on an IO coroutine tied to that job. It first hands off to
 * UploadProfileImageLoading, then sends a multipart request through jwtApiServices. It passes any
 * thrown error to UploadProfileImageFailure and the response to UploadProfileImageResponse.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import java.io.File

class UploadProfileImageLiveData(
    private val path: String?,
    private val repository: HomeRepository
) : MutableLiveData<LiveDataState>() {

    /**
     * LiveData calls this when the active observer count goes from zero to one. If the path or the
     * job is null, nothing is launched and the value stays unset.
     */
    override fun onActive() {
        super.onActive()

        path?.let { imagePath ->
            repository.job?.let { job ->
                CoroutineScope(Dispatchers.IO + job).launch {
                    // runCatching covers both the loading hand-off and the request, so an
                    // exception from either reaches onFailure instead of escaping the coroutine.
                    runCatching {
                        // Each state handler runs inside withContext(Dispatchers.Main), while the
                        // request itself runs on IO.
                        withContext(Dispatchers.Main) { UploadProfileImageLoading(
                            liveData = this@UploadProfileImageLiveData
                        ).run() }
                        repository.jwtApiServices.run {
                            File(imagePath).let { imageFile ->
                                uploadProfileImage(
                                    body = "true".toRequestBody("text/plain".toMediaTypeOrNull()),
                                    // The extension is taken from the file name, falling back to png
                                    secondPart = imageFile.extension.takeIf { it.isNotEmpty() }.let {
                                        // For example, "photo.jpg" sends "jpg", while "photo" has
                                        // an empty extension, becomes null and sends "png".
                                        MultipartBody.Part.createFormData("mime_type", it ?: "png")
                                    },
                                    filePart = MultipartBody.Part.createFormData("image", imageFile.name, imageFile.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
                                )
                            }

                        }
                    }
                        .onFailure { error ->
                            withContext(Dispatchers.Main) {
                                UploadProfileImageFailure(
                                    liveData = this@UploadProfileImageLiveData,
                                    error = error
                                ).run()
                            }
                        }
                        .onSuccess { response ->
                            withContext(Dispatchers.Main) {
                                UploadProfileImageResponse(
                                    liveData = this@UploadProfileImageLiveData,
                                    response = response
                                ).run()
                            }
                        }
                    // This runs after the success or failure handler has returned, so the
                    // repository's job is completed on both paths.
                    job.complete()
                }
            }
        }
    }
}
