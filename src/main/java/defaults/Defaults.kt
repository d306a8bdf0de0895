package defaults

/**
 * The shared default target a tag-8 CallbackAdapter holds instead of a decoder.
 */
object Defaults
