/*
 * Runs deferred work for two callers, chosen by id. Id 0 sets the spacer margins of a day row from
 * its label's line count. Any other id flushes a pending analytics snapshot held by a
 * TimerTaskHolder. The binding must match the id, or the cast throws.
 */
package app.ui.widgets

import common.DayItemBinding
import common.TimerTaskHolder

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.y1_2
import androidx.core.view.updateLayoutParams

import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import analytics.AnalyticsEvent
import analytics.AnalyticsSink

class DelayedUpdateTask(val id: Int, val binding: Any) : Runnable {

    override fun run() {
        when (id) {

            0 -> (binding as DayItemBinding).run {
                // A one-line label gets 30 pixels above and below the spacer, and a wrapped label
                // gets none; setMargins also zeroes the left and right margins.
                val spacingTop = if ((dateLabel as AppCompatTextView).lineCount == 1) 30 else 0
                (spacer as View).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    setMargins(0, spacingTop, 0, spacingTop)
                }
            }

            // Hands pending values to the sink once and clears the pending mark.
            else -> (binding as TimerTaskHolder).run {
                (callbackRef as AtomicReference<Any?>).set(null)
                var result: Map<*, *>? = null
                // Only the snapshot and the mark reset happen under the lock, and recording runs
                // outside it. Because the mark is cleared, a second run without a new mark records
                // nothing.
                synchronized(this) {
                    val results = resultRef as AtomicMarkableReference<AnalyticsEvent>
                    if (results.isMarked) {
                        result = results.reference.toMap()
                        results.set(results.reference, false)
                    }
                }
                result?.let {
                    val target = trace as y1_2
                    (target.a as AnalyticsSink).record(target.c as String, it, tag)
                }
            }
        }
    }

}
