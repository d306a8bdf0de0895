package wheel

/**
 * Listens to the crop screen's scale wheel: [onScale] gets the wheel's scroll delta.
 */
interface WheelScrollListener {
    fun onScale(fl: Float)
}
