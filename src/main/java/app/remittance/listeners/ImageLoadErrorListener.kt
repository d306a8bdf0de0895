/*
 * Glide request listener that acts by kind. It hides the passport progress (0) or the work-permit
 * progress (1) on a preview fragment, or resets the icon of a help row for any other kind. target
 * is the fragment or view holder being updated; it is separate from Glide's imageTarget parameter
 * and must match the kind or the cast fails. On success, kinds 0 and 1 also show the matching
 * button.
 */
package app.remittance.listeners

import android.gozayaan.hometown.R
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittancePassportSelfieAndWorkPermitPreviewFragment
import android.graphics.drawable.Drawable
import app.ui2.HelpViewHolder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.gozayaan.hometown.utils.show as setVisible
class ImageLoadErrorListener(val kind: Int, val target: Any) : RequestListener<Drawable> {
    // Image failed to load
    override fun onLoadFailed(e: GlideException?, model: Any?, imageTarget: Target<Drawable>, isFirstResource: Boolean): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as RemittancePassportSelfieAndWorkPermitPreviewFragment
                fragment.hidePassportProgress()
            }
            1 -> {
                val fragment = target as RemittancePassportSelfieAndWorkPermitPreviewFragment
                fragment.hideWorkPermitProgress()
            }
            else -> {
                // On failure the row gets a fixed question-answer icon and a white avatar
                // background.
                val holder = target as HelpViewHolder
                holder.binding.icon.setImageResource(R.drawable.ic_baseline_question_answer_24)
                holder.binding.avatar.setBackgroundResource(R.color.white)
            }
        }
        // Returning false leaves Glide's own failure handling of imageTarget in place.
        return false
    }

    // Image loaded
    override fun onResourceReady(
        resource: Drawable, model: Any, imageTarget: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        // Success mirrors failure for each kind, except that for kinds other than 0 and 1 only the
        // icon is set and the avatar background is left as it is.
        when (kind) {
            0 -> {
                val fragment = target as RemittancePassportSelfieAndWorkPermitPreviewFragment
                (fragment.binding!!.passportButton).setVisible()
                fragment.hidePassportProgress()
            }
            1 -> {
                val fragment = target as RemittancePassportSelfieAndWorkPermitPreviewFragment
                (fragment.binding!!.workPermitButton).setVisible()
                fragment.hideWorkPermitProgress()
            }
            else -> {
                (target as HelpViewHolder).binding.icon.setImageResource(R.drawable.ic_baseline_question_answer_24)
            }
        }
        return false
    }
}
