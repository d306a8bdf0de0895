/*
 * Models one bank branch parsed from JSON through Gson, and implements Serializable so Java
 * serialization can carry it.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RemittanceBankBranchItem(
    @field:SerializedName("bank_id")
    val bankId: String?,
    @field:SerializedName("branch_name")
    val branchName: String?,
    @field:SerializedName("display_name")
    val displayName: String?,
    @field:SerializedName("id")
    val id: Int?,
    @field:SerializedName("routing_number")
    val routingNumber: String?
) : Serializable {
    /**
     * Read-only alias returning branchName unchanged, null included.
     */
    val name: String?
        get() = branchName
}
