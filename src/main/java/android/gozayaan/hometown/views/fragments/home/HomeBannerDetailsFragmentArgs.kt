/*
 * Holds the single required navigation argument for the banner details screen and rebuilds it from
 * a Bundle. fromBundle throws when offerSliderData is missing, null or of a type a Bundle cannot
 * carry, so any instance it returns holds a non-null banner.
 */
package android.gozayaan.hometown.views.fragments.home

import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class HomeBannerDetailsFragmentArgs(
  val offerSliderData: HomeBannerItem,
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): HomeBannerDetailsFragmentArgs {
      // The class loader is set before reading so the Bundle can unparcel HomeBannerItem.
      bundle.setClassLoader(HomeBannerDetailsFragmentArgs::class.java.classLoader)
      val __offerSliderData : HomeBannerItem?
      if (bundle.containsKey("offerSliderData")) {
        // The checked type is fixed, so every call takes the same branch; a HomeBannerItem that is
        // neither Parcelable nor Serializable fails here at run time.
        if (Parcelable::class.java.isAssignableFrom(HomeBannerItem::class.java) ||
            Serializable::class.java.isAssignableFrom(HomeBannerItem::class.java)) {
          __offerSliderData = bundle.get("offerSliderData") as HomeBannerItem?
        } else {
          throw UnsupportedOperationException(HomeBannerItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__offerSliderData == null) {
          throw IllegalArgumentException("Argument \"offerSliderData\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"offerSliderData\" is missing and does not have an android:defaultValue")
      }
      return HomeBannerDetailsFragmentArgs(__offerSliderData)
    }
  }
}
