package indicator

/**
 * Something that shows a level and can be reset to none.
 */
interface LevelIndicator {
    fun reset()

    fun setLevel(level: Int)
}
