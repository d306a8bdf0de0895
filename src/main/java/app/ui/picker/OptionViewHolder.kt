package app.ui.picker

import android.gozayaan.hometown.views.pickers.calendar.SelectionClickListener
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.wrapper.ButtonBinding
import viewbinding.TextLayoutBinding

/**
 * An option of a choice list (the home town picker); a tap selects it (SelectionClickListener
 * kind 4) on fragment's form.
 */
class OptionViewHolder(
    val binding: TextLayoutBinding,
    val buttonBinding: ButtonBinding?,
    val fragment: Fragment? = null
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(4, this))
    }
}
