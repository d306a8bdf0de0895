/*
 * Holds a Gson-decoded image upload reply whose JSON "data" field maps to result, plus optional
 * code, message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.profile.ProfileImageResult

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ImageUploadResponse (
    @SerializedName("data")
    val result: ProfileImageResult? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
):Serializable
