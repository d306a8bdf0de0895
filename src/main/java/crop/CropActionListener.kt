package crop

/**
 * The crop screen's actions: fit the image back into the crop bounds, or undo the changes.
 */
interface CropActionListener {
    fun wrapCropBounds()

    fun resetCrop()
}
