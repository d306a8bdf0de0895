package analytics

/**
 * A set of key/value pairs; toMap gives a copy.
 */
class AnalyticsEvent(private val values: Map<String, String>) {
    fun toMap(): Map<String, String> = HashMap(values)
}
