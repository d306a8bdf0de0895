/*
 * Holds one text row's binding and wires its clicks. A root tap goes to a MultiTypeClickListener
 * of kind 3, and an icon tap goes to a SelectionClickListener of kind 7; both are given the
 * binding.
 */
package app.ui2

import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import android.gozayaan.hometown.views.pickers.calendar.SelectionClickListener
import androidx.recyclerview.widget.RecyclerView
import faq.FaqToggleListener as ItemClickListener
import viewbinding.ItemBinding

class ItemViewHolder(val adapter: RemittanceAdapter, val binding: ItemBinding, listener: ItemClickListener) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Construction throws ClassCastException if the listener is not a BaseFragment.
     */
    val fragment:BaseFragment = listener as BaseFragment
    init {
        binding.root.setOnClickListener(
            MultiTypeClickListener(
                this,
                3,
                binding
            )
        )
        binding.icon.setOnClickListener(
            SelectionClickListener(7,
            binding)
        )
    }
}
