package observer

import androidx.lifecycle.Observer

/**
 * Kind 4: a LiveData observer that hands every value to [callback] (the selfie screen's listeners).
 */
class ObserverAdapter(val kind: Int, val callback: (Any?) -> Any?) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
