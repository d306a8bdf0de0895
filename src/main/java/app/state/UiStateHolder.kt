/*
 * Holds a set of flag names and a private copy of the given store that keeps its insertion order,
 * with DEFAULT as an empty instance.
 */
package app.state

public class UiStateHolder(
    public val flags: Set<String>,
    store: Map<String, Any?>,
) {
    private val storeCache = LinkedHashMap<String, Any?>()

    init {
        store.entries.forEach { (key, value) -> storeCache[key] = value }
    }

    public companion object {
        public val DEFAULT: UiStateHolder = UiStateHolder(
            flags = emptySet(),
            store = emptyMap(),
        )
    }
}
