package app.ticket

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.internal.G1_2
import viewbinding.TextLayoutBinding

/**
 * A notification row of MixedListAdapter (mode 1): binding.b is the card, c the message and d the
 * date.
 */
class NotificationViewHolder(val binding: G1_2) : RecyclerView.ViewHolder(binding.b as View) {
    /**
     * Clears what a recycled row still shows, so a notification without a date shows none.
     */
    fun reset() {
        (binding.c as TextView).text = null
        (binding.d as TextView).text = null
    }
}

/**
 * A text row of MixedListAdapter (mode 0).
 */
class NotificationViewHolderAlias(val binding: TextLayoutBinding) : RecyclerView.ViewHolder(binding.root)
