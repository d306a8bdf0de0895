package state

/**
 * Told when a state (such as a sheet's or a pager's scroll state) changes.
 */
interface StateListener {
    fun onStateChanged(newState: Int)
}
