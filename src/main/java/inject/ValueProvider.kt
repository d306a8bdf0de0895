package inject

/**
 * Supplies a value on demand.
 */
interface ValueProvider {
    fun get(): Any?
}
