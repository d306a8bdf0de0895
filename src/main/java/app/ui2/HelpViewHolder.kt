/*
 * Holds one help row's binding and makes taps on its root go to a MultiTypeClickListener of kind
 * 4, which is given the adapter.
 */
package app.ui2

import app.adapters.MultiTypeAdapter
import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import android.gozayaan.hometown.views.fragments.help_section.HelpFragment
import androidx.recyclerview.widget.RecyclerView
import bindings.KycVerificationTypeBinding

class HelpViewHolder(
    adapter: MultiTypeAdapter,
    val binding: KycVerificationTypeBinding,
    val helpFragment: HelpFragment
) : RecyclerView.ViewHolder(binding.rootLayout) {
    init {
        // The listener is set once here, not per bind, so it follows the holder through recycling.
        binding.rootLayout.setOnClickListener(
            MultiTypeClickListener(
                this,
                4,
                adapter
            )
        )
    }
}
