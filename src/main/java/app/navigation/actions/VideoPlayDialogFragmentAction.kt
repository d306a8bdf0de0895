/*
 * Describes a navigation step to the video dialog, passing a video id and a title as string
 * arguments under keys that match the property names. Equality and hashing use both strings in
 * order, videoId first.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.os.Bundle
import androidx.navigation.NavDirections

class VideoPlayDialogFragmentAction(
    val videoId: String,
    val videoTitle: String
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalToVideoPlayDialogFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      result.putString("videoId", this.videoId)
      result.putString("videoTitle", this.videoTitle)
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VideoPlayDialogFragmentAction) return false
    if (this.videoId != other.videoId) return false
    if (this.videoTitle != other.videoTitle) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.videoId.hashCode()
    // Example: a videoId hash of 1 and a videoTitle hash of 2 give 31*1 + 2 = 33. Swapping the two
    // values gives 31*2 + 1 = 63.
    result = 31 * result + this.videoTitle.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalToVideoPlayDialogFragment(videoId=$videoId, videoTitle=$videoTitle)"
}
