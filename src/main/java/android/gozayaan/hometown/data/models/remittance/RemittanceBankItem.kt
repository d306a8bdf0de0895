/*
 * Models one bank parsed from JSON through Gson, with a label chosen by app language.
 */
package android.gozayaan.hometown.data.models.remittance

import android.gozayaan.hometown.data.PrefManager

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RemittanceBankItem(
    @field:SerializedName("code")
    val code: String?,
    @field:SerializedName("display_name")
    val displayName: String?,
    @field:SerializedName("id")
    val id: Int?,
    @field:SerializedName("logo")
    val logo: String?,
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("is_featured")
    val isFeatured: Boolean?
) : Serializable {
    /**
     * Reads PrefManager.language on each access, so the label follows a language change; "en"
     * gives name, and any other value gives displayName.
     */
    val bankName: String?
        get() = if (PrefManager.language == "en") name else displayName
}
