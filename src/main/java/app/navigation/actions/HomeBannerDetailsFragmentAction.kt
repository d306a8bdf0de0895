/*
 * Describes a navigation step to the home banner details screen, carrying one HomeBannerItem under
 * the key "offerSliderData". The getter chooses Parcelable or Serializable storage from
 * HomeBannerItem's declared type. equals and hashCode delegate to that item, so two actions are
 * equal exactly when their items are equal.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable

class HomeBannerDetailsFragmentAction(
    val offerSliderData: HomeBannerItem
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalToHomeBannerDetailsFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // Parcelable is tested first, so a type implementing both interfaces is stored as
      // Parcelable.
      if (Parcelable::class.java.isAssignableFrom(HomeBannerItem::class.java)) {
        result.putParcelable("offerSliderData", this.offerSliderData as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(HomeBannerItem::class.java)) {
        result.putSerializable("offerSliderData", this.offerSliderData as Serializable)
      } else {
        // Thrown on each read of arguments when HomeBannerItem implements neither interface.
        // Constructing the action itself still succeeds.
        throw UnsupportedOperationException(HomeBannerItem::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HomeBannerDetailsFragmentAction) return false
    if (this.offerSliderData != other.offerSliderData) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.offerSliderData.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalToHomeBannerDetailsFragment(offerSliderData=$offerSliderData)"
}
