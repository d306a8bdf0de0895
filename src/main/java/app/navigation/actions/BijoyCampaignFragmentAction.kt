/*
 * Describes a navigation step to the campaign screen that carries one campaignType value. The
 * arguments getter chooses how to store that value from the interfaces its declared type
 * implements. equals and hashCode rest on campaignType alone.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.CampaignType
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable

class BijoyCampaignFragmentAction(
    val campaignType: CampaignType
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalToBijoyCampaignFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // The test is made on the CampaignType class, not on the runtime value, so every instance
      // takes the same branch. Parcelable wins when a type implements both interfaces. An enum
      // class takes the Serializable branch, since java.lang.Enum implements Serializable.
      if (Parcelable::class.java.isAssignableFrom(CampaignType::class.java)) {
        result.putParcelable("campaignType", this.campaignType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(CampaignType::class.java)) {
        result.putSerializable("campaignType", this.campaignType as Serializable)
      } else {
        throw UnsupportedOperationException(CampaignType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BijoyCampaignFragmentAction) return false
    if (this.campaignType != other.campaignType) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.campaignType.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalToBijoyCampaignFragment(campaignType=$campaignType)"
}
