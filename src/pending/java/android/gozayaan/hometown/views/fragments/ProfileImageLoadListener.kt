package android.gozayaan.hometown.views.fragments

import android.graphics.drawable.Drawable
import android.os.Handler

import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.f

import android.gozayaan.hometown.utils.hide as setGone
class ProfileImageLoadListener(
    private val fragment: ProfileFragment,
    private val hideProgress: Boolean
) : f<Drawable> {
    override fun c(e: GlideException?) {
        // Handler() uses this thread's looper, so DeferredAction(1) runs after the callback
        // returns, not inside it.
        Handler().post(DeferredAction(1, fragment))
    }

    override fun k(resource: Drawable) {
        if (hideProgress) {
            fragment.binding.progress.setGone()
        }
    }
}
