package app.ticket

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.internal.G1_2

/**
 * An inbox row (MixedListAdapter kind 1): b is the row, c the message and d the time it came.
 */
class NotificationViewHolder(val binding: G1_2) : RecyclerView.ViewHolder(binding.b as View) {
    /** Clears what an earlier row left: a notification without a time shows none. */
    fun reset() {
        (binding.d as TextView).text = null
    }
}
