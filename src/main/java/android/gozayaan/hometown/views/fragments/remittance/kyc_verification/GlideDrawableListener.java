/*
 * Glide request listener for drawable loads whose two callbacks both return false, so neither a
 * failure nor a success is consumed here and Glide goes on to update the target as usual.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class GlideDrawableListener implements RequestListener<Drawable> {
    // Load failures are ignored
    @Override
    public final boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide hand the drawable to the target itself.
        return false;
    }
}
