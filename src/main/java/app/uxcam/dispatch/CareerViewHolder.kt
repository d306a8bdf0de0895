package app.uxcam.dispatch

/**
 * Whatever a [ClientCallback] fires: the recorder's client hook.
 */
interface CareerViewHolder {
    fun onTrigger()
}
