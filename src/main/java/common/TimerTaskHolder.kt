package common

import analytics.AnalyticsEvent
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * Values waiting to be handed to a sink by one queued task: callbackRef holds that task while it
 * is queued, resultRef the values marked while they are pending, trace the sink (a) and its key
 * (c), and tag is passed to the sink with them.
 */
class TimerTaskHolder(
    val callbackRef: AtomicReference<Any?>,
    val resultRef: AtomicMarkableReference<AnalyticsEvent>,
    val trace: Any,
    val tag: Boolean
)
