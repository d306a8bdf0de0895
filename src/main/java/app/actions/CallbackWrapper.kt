/*
 * Adapts an ActionCallback into a lifecycle Observer that hands each changed value to the
 * callback, and takes its equality and hash from that callback.
 */
package app.actions

import androidx.lifecycle.Observer
import callbacks.ActionCallback
import kotlin.jvm.internal.FunctionAdapter

class CallbackWrapper(
  private val kind: Int,
  private val callback: ActionCallback
) : Observer<Any?>,
  FunctionAdapter {
  override fun onChanged(it: Any?) {
    callback.invoke(it)
  }
  override fun getFunctionDelegate(): ActionCallback = callback

  /**
   * kind is ignored here, so two wrappers around the same callback compare equal.
   */
  override fun equals(other: Any?): Boolean {
    return if (other is Observer<*> && other is FunctionAdapter) {
      this.callback == other.getFunctionDelegate()
    } else false
  }

  override fun hashCode() = getFunctionDelegate().hashCode()
}
