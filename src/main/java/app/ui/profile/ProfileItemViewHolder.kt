/*
 * A row holder for a profile option item; when it is created, it routes clicks on the binding's
 * click view to a MultiTypeClickListener built from this holder, the code 12 and the binding.
 */
package app.ui.profile

import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import viewbinding.OptionItemBinding

class ProfileItemViewHolder(val binding: OptionItemBinding) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.clickView.setOnClickListener(MultiTypeClickListener(this, 12, binding))
    }

    fun getString(@StringRes id: Int): String {
        return itemView.resources.getString(id)
    }
}
