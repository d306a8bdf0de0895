/*
 * Configures and launches image picking through the ImagePicker library's activity. Crop, size and
 * source settings are held in mutable fields and read only when the intent is built. pickImage
 * either shows a camera-or-gallery chooser when both sources are allowed, or builds the intent
 * immediately and passes it to the supplied callback. Settings must be made before pickImage or
 * createIntent runs, since the bundle takes their values at that moment.
 */
package app.imagepicker

import android.content.DialogInterface
import android.content.Intent
import android.gozayaan.hometown.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import callbacks.ActionCallback
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import holders.CardViewHolder
import pickerdialog.ImageProviderCancelListener
import pickerdialog.ImageProviderClickListener
import pickerdialog.ImageProviderDismissListener

class ImagePickerHelper(fragment: Fragment) {

    var cropEnabled = false
    var maxWidth = 0
    var maxHeight = 0
    var maxImageSize = 0L

    /**
     * Resolved at construction, so the fragment must already be attached to an activity, or
     * requireActivity throws.
     */
    val activity: FragmentActivity = fragment.requireActivity()
    var imageProvider: ImageProvider = ImageProvider.BOTH
    val mimeTypes : Array<String> = emptyArray()

    /**
     * The crop's aspect ratio; 0 by 0 leaves it free.
     */
    var cropX = 0f
    var cropY = 0f

    /**
     * Crops the picked picture to a square.
     */
    fun cropSquare() {
        // Enables cropping as well as setting a 1:1 ratio, because createIntent sends the crop
        // flag and the ratio as separate extras.
        cropEnabled = true
        cropX = 1f
        cropY = 1f
    }

    fun setDefaultMaxSize() {
        // 500 * 1024 gives 512000. If this is never called, the field's default of 0 is sent
        // unchanged.
        this.maxImageSize = 500 * 1024L
    }

    fun pickImage(activityResultLauncher : ActionCallback) {
        // Only BOTH shows the chooser. The two option views get click listeners carrying 0 and 1,
        // each together with the dialog and a view holder that wraps the launcher callback.
        if (imageProvider == ImageProvider.BOTH) {
            val viewHolder = CardViewHolder(this,3, activityResultLauncher)
            val inflater = LayoutInflater.from(activity)
            // load custom layout file
            val rootView = inflater.inflate(R.layout.list_layout, null)

            // now initialize the views here
            val optionCamera: View = rootView.findViewById(R.id.camera)
            val optionGallery: View = rootView.findViewById(R.id.gallery)

            val dialog =
                MaterialAlertDialogBuilder(activity).apply {
                    setTitle(2132018072)
                    setView(rootView)
                    setOnCancelListener(ImageProviderCancelListener())
                    setNegativeButton(2132017193, DialogInterface.OnClickListener { dialogInterface, _ ->
                        dialogInterface?.dismiss()
                    })
                    setOnDismissListener(ImageProviderDismissListener())
                }.create()

            dialog.show()

            optionCamera.setOnClickListener(ImageProviderClickListener(viewHolder, dialog, 0))


            optionGallery.setOnClickListener(ImageProviderClickListener(viewHolder, dialog, 1))

        } else {
            // With a single source fixed, the chooser is skipped and the callback receives the
            // finished intent directly.
            activityResultLauncher.invoke(createIntent())
        }

    }

    fun createIntent(): Intent {
        val intent = Intent(activity, ImagePickerActivity::class.java)
        val builder = Bundle()
        // Each setting field becomes one extra under its own key, and the save directory is always
        // sent as null.
        builder.putSerializable("extra.image_provider", imageProvider)
        builder.putStringArray("extra.mime_types", mimeTypes)
        builder.putBoolean("extra.crop", cropEnabled)
        builder.putFloat("extra.crop_x", cropX)
        builder.putFloat("extra.crop_y", cropY)
        builder.putInt("extra.max_width", maxWidth)
        builder.putInt("extra.max_height", maxHeight)
        builder.putLong("extra.image_max_size", maxImageSize)
        builder.putString("extra.save_directory", null)
        intent.putExtras(builder)
        return intent
    }

}
