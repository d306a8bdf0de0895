/*
 * Wraps an ActionCallback as a LiveData Observer that passes each changed value straight to the
 * callback. Every kind value takes the same path in all three methods, and hashCode comes from the
 * callback alone.
 */
package app.payment

import androidx.lifecycle.Observer
import callbacks.ActionCallback
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val kind: Int, val function: ActionCallback) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                function(value)
            }
            else -> {
                function(value)
            }
        }
    }

    /**
     * Matches any Observer that is also a FunctionAdapter delegating to an equal callback, so two
     * wrappers of one callback are equal whatever their kind.
     */
    override fun equals(other: Any?): Boolean {
        when (kind) {
            0 -> {
                return (other is Observer<*>) && other is FunctionAdapter && function == other.functionDelegate
            }
            else -> {
                return (other is Observer<*>) && other is FunctionAdapter && function == other.functionDelegate
            }
        }
    }

    override fun hashCode(): Int {
        when (kind) {
            0 -> {
                return function.hashCode()
            }
            else -> {
                return function.hashCode()
            }
        }
    }

    override fun getFunctionDelegate(): Function<*> = function
}
