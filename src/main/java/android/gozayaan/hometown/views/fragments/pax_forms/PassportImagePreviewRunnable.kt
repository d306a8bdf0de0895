package android.gozayaan.hometown.views.fragments.pax_forms

/**
 * Posted when the passport preview fails to load: the upload screen goes back to its placeholder
 * (delete icon and progress hidden, placeholder image and prompt shown).
 */
class PassportImagePreviewRunnable(private val fragment: PassportImageUploadFragment) : Runnable {
    override fun run() {
        fragment.showPlaceholder()
    }
}
