package t

import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import android.gozayaan.hometown.views.adapters.profile.ProfileListAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.internal.G1_2

/**
 * One number row of the contact chooser dialog (item_contact_header: b the root, c the text, d the
 * divider); a tap picks the row (click type 8, which reads the adapter's screen).
 */
class ContactHeaderViewHolder(val adapter: ProfileListAdapter, val binding: G1_2) :
    RecyclerView.ViewHolder(binding.b as View) {
    init {
        itemView.setOnClickListener(MultiTypeClickListener(this, 8, adapter))
    }
}
