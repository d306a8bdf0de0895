/*
 * Uploads a transaction image file as a multipart request once this LiveData gains an active
 * observer. The request runs on the IO dispatcher under the repository's job. The upload sends
 * three parts: a plain-text flag, a mime_type field taken from the file extension, and the file
 * itself. Results are set on the main thread as a loading state, then either a ProfileImageResult
 * or an error event.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.profile.ProfileImageResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class UploadTransactionIdImageLiveData(
  private val path: String?,
  private val repository: BookingRepository
) : MutableLiveData<LiveDataState>() {

  override fun onActive() {
    super.onActive()
    // With a null path nothing is emitted at all, not even the loading state.
    path?.let {
      repository.job?.let {
        CoroutineScope(Dispatchers.IO + it).launch {
          runCatching {
            withContext(Dispatchers.Main) { value = LiveDataState(true) }
            val dataFile = File(path)
            val requestBodyData = dataFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())

            // The file extension becomes the mime_type value. For "/x/receipt.jpg" this is "jpg",
            // and an extension-less "/x/receipt" falls back to "png".
            val dataTypePart =
              dataFile.extension.takeIf { it.isNotEmpty() }?.let {
                it
              } ?: "png"

            val mimeTypePart = dataTypePart.let { MultipartBody.Part.createFormData("mime_type", it) }

            val imagePart = MultipartBody.Part.createFormData(
              "image",
              dataFile.name,
              requestBodyData
            )

            // The flag part always carries the literal text "false", sent as text/plain.
            val isFile = "false".let { it.toRequestBody("text/plain".toMediaTypeOrNull()) }

            return@runCatching repository.jwtApiServices.uploadTransactionIdImage(
              isFile,
              mimeTypePart,
              imagePart
            )
          }.onSuccess {
            withContext(Dispatchers.Main) {
              if (it.isSuccessful && it.body() != null) {
                // A successful HTTP response still counts as an error unless its body status is
                // "success". In that case the error event carries the HTTP code as a String.
                if (it.body()?.status == "success") {
                  val result = it.body()?.result as ProfileImageResult
                  value = LiveDataState(false, LiveDataEvent(result))
                } else {
                  value = LiveDataState(false, null, LiveDataEvent(it.code().toString()))
                }
              } else {
                // For a failed response or an empty body, the error event carries the raw Int
                // code, not a String as in the branch above.
                value = LiveDataState(false, null, LiveDataEvent(it.code()))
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
}
