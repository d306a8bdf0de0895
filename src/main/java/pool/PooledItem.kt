package pool

/**
 * An item kept in a pool between uses; both fields are cleared before it goes back.
 */
class PooledItem {
    var data: Any? = null
    var state: Any? = null
}
