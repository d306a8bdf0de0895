/*
 * Shared string constants naming flight types, read through the companion object.
 */
package android.gozayaan.hometown.data.models.flight

class FlightType {
    companion object {
        const val outBound: String = "OUTBOUND"
        const val dom: String = "DOM"
    }
}
