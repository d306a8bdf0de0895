/*
 * Reads the loginState argument from a navigation Bundle into an immutable NavArgs value, using a
 * fixed default when the key is absent.
 */
package android.gozayaan.hometown.views.fragments.login

import android.os.Bundle
import androidx.navigation.NavArgs

public data class PhoneFragmentArgs(public val loginState: String) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): PhoneFragmentArgs {
      bundle.setClassLoader(PhoneFragmentArgs::class.java.classLoader)
      val __loginState : String?
      if (bundle.containsKey("loginState")) {
        __loginState = bundle.getString("loginState")
        // A key that is present but holds null throws, so only a missing key falls through to the
        // default below.
        if (__loginState == null) {
          throw IllegalArgumentException("Argument \"loginState\" is marked as non-null but was passed a null value.")
        }
      } else {
        __loginState = "login_from_onboarding_key"
      }
      return PhoneFragmentArgs(__loginState)
    }
  }
}
