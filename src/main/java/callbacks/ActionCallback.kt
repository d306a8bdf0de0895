package callbacks

/**
 * A one-argument callback, usable wherever a function of one argument is expected (LiveData
 * observers, click results, adapters).
 */
interface ActionCallback : (Any?) -> Any?
