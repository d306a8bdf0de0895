/*
 * Carries the traveler counts and cabin class picked for a flight search, under the Gson keys used
 * in the request body.
 */
package android.gozayaan.hometown.data.flight.body

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Defaults are one adult, no children or infants, and Economy; nothing here keeps child_age's size
 * equal to noOfChild.
 */
@Keep
class TravelerPickerParams(
    @SerializedName("adult") var noOfAdult: Int = 1,
    @SerializedName("child") var noOfChild: Int = 0,
    @SerializedName("child_age") var child_age: ArrayList<Int> = ArrayList(),
    @SerializedName("infant") var noOfInfant: Int = 0,
    @SerializedName("cabin_class") var cabinClass: String = "Economy"
) : Serializable
