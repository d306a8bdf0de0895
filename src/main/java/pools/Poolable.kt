package pools

/**
 * An object that lives in a pool; its state says whether it is currently back in the pool.
 */
interface Poolable {
    fun getStateVerifier(): PoolState
}

/**
 * Whether a pooled object has been released to its pool (and must not be used).
 */
class PoolState {
    var released = false
}
