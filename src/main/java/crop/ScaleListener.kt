package crop

/**
 * Told the crop image's scale as it changes (a fraction: 0.375 is 37%).
 */
interface ScaleListener {
    fun updateProgress(f1: Float)
}
