/*
 * Maps a finished upload reply to a LiveDataState and sets it on the given LiveData, so run() must
 * be called on the main thread. A 2xx reply with a body whose status is "success" yields a success
 * event carrying its result as a ProfileImageResult.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.ImageUploadResponse
import android.gozayaan.hometown.data.models.profile.ProfileImageResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

class UploadProfileImageResponse(
    private val liveData: UploadProfileImageLiveData,
    private val response: Response<ImageUploadResponse>
) {

    fun run() {
        liveData.setValue(
            if (response.isSuccessful && response.body() != null && response.body()?.status == "success") {
                LiveDataState(
                    onSuccess = LiveDataEvent(response.body()?.result as ProfileImageResult)
                )
            } else if (response.isSuccessful && response.body() != null && response.body()?.status != "success") {
                // A 2xx reply with a body but a different status reports the code as a string,
                // such as "200".
                LiveDataState(onError = LiveDataEvent(response.code().toString()))
            } else {
                // A non-2xx reply or an empty body reports the HTTP status code.
                LiveDataState(onError = LiveDataEvent(response.code()))
            }
        )
    }

}
