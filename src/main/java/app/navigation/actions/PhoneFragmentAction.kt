/*
 * Describes a navigation step to the phone screen that passes one loginState string under the key
 * "loginState". Equality, hashing and the text form all depend on that string alone, so two
 * actions with the same state are interchangeable.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.os.Bundle
import androidx.navigation.NavDirections

class PhoneFragmentAction(
    val loginState: String
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalToPhoneFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      result.putString("loginState", this.loginState)
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PhoneFragmentAction) return false
    if (this.loginState != other.loginState) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.loginState.hashCode()
    return result
  }

  public override fun toString(): String = "ActionGlobalToPhoneFragment(loginState=$loginState)"
}
