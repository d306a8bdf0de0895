package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Block run with the collector in the new context; invoking it always fails with a NullPointerException.
 */
internal val collectWithContextUndispatched: suspend (FlowCollector<*>) -> Unit = {
    throw NullPointerException()
}
