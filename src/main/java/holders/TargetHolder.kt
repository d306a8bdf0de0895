package holders

/**
 * Holds what a later call acts on, for [kind]: 1, the PIN screen's callback that fills in a code
 * received by SMS; others keep a [state] object.
 */
class TargetHolder(val kind: Int) {
    var callback: ((String) -> Unit)? = null
    var state: Any? = null
}
