/*
 * Holds the JSON body for a remittance payment collection request, mapping each Kotlin property to
 * a snake_case key through Gson's SerializedName on the backing field.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so callers set only the fields they have by
 * name; with default Gson settings, null fields are left out of the serialized JSON.
 */
data class RemittacnePaymentCollectionBody(

	@field:SerializedName("acc_number")
	val accNumber: String? = null,

	@field:SerializedName("amount")
	val amount: Int? = null,

	@field:SerializedName("approval_code")
	val approvalCode: String? = null,

	@field:SerializedName("card_holder_name")
	val cardHolderName: String? = null,

	@field:SerializedName("card_number")
	val cardNumber: String? = null,

	@field:SerializedName("doc_url")
	val docUrl: String? = null,

	@field:SerializedName("doc_url_2")
	val docUrl2: String? = null,

	@field:SerializedName("doc_url_3")
	val docUrl3: String? = null,

	@field:SerializedName("gateway")
	val gateway: String? = null,

	@field:SerializedName("id")
	val id: String? = null,

	@field:SerializedName("issuer_bank")
	val issuerBank: String? = null,

	@field:SerializedName("muid")
	val muid: String? = null,

	@field:SerializedName("remarks")
	val remarks: String? = null,

	@field:SerializedName("remit_id")
	val remitId: String? = null,

	@field:SerializedName("request_id")
	val requestId: String? = null,

	@field:SerializedName("response_text")
	val responseText: String? = null,

	@field:SerializedName("source")
	val source: String? = null,

)
