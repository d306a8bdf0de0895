/*
 * Describes a navigation step to the policy web view, handing it a title and a url as two string
 * arguments. equals and hashCode compare both strings, so the same url under a different title
 * counts as a different action.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.os.Bundle
import androidx.navigation.NavDirections

class PolicyWebViewFragmentAction(
    val title: String,
    val url: String
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalPolicyWebViewFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      result.putString("title", this.title)
      // Both values are passed through as given. Nothing here checks that url is well formed or
      // non-empty.
      result.putString("url", this.url)
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PolicyWebViewFragmentAction) return false
    if (this.title != other.title) return false
    if (this.url != other.url) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.title.hashCode()
    result = 31 * result + this.url.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalPolicyWebViewFragment(title=$title, url=$url)"
}
