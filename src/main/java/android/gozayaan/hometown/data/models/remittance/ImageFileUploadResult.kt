/*
 * Gson maps the JSON "url" and "signed_url" fields here; each stays null when missing.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

data class ImageFileUploadResult(

    @SerializedName("url") val url : String? = null,
    @SerializedName("signed_url") val signedUrl : String? = null
)
