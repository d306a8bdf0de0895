package functions

/**
 * A callback with no argument (a deferred action).
 */
interface NoArgFunction : () -> Any?
