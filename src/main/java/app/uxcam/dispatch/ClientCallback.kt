/*
 * Holds a CareerViewHolder and forwards trigger() to its onTrigger().
 */
package app.uxcam.dispatch

class ClientCallback {

    constructor(owner: CareerViewHolder) : super() {
        this.owner = owner
    }

    fun trigger() {
        owner.onTrigger()
    }

    val owner: CareerViewHolder
}
