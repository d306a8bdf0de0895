package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide listener whose callbacks take no action, so it adds no handling to the request.
 */
public final class GlideDrawableListener implements RequestListener {
    // Load failures are ignored
    @Override
    public final void c(GlideException glideException) {
    }

    @Override
    public final void k(Object obj) {
        // The result is cast to Drawable, so a non-Drawable resource would throw
        // ClassCastException here.
        Drawable drawable = (Drawable) obj;
    }
}
