/*
 * Glide listener for the profile picture: a failed load defers DeferredAction(1, fragment) through
 * a Handler, and a ready load hides the progress view when hideProgress is set.
 */
package android.gozayaan.hometown.views.fragments

import android.graphics.drawable.Drawable
import android.os.Handler

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import android.gozayaan.hometown.utils.hide as setGone
class ProfileImageLoadListener(
    private val fragment: ProfileFragment,
    private val hideProgress: Boolean
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
    ): Boolean {
        // Runs after this callback returns, on the looper of the calling thread.
        Handler().post(DeferredAction(1, fragment))
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        if (hideProgress) {
            fragment._binding?.progress?.setGone()
        }
        // False lets Glide still deliver the drawable to its target.
        return false
    }
}
