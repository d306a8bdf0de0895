package analytics

/**
 * Receives a set of values under a key; tag is passed along unchanged.
 */
fun interface AnalyticsSink {
    fun record(key: String, values: Map<*, *>, tag: Boolean)
}
