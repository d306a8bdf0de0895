package functions

/**
 * A callback with two arguments.
 */
interface ScopeBlock : (Any?, Any?) -> Any?
