package levels

/**
 * Follows a level (for instance a progress or strength level) and its reset.
 */
interface LevelListener {
    fun reset()

    fun setLevel(level: Int)
}
