/*
 * Holds one icon row for the profile list adapter: the constructor routes taps on the whole row to
 * the adapter through MultiTypeClickListener, and bindIcon sets the image and its ratio each time
 * the row is bound.
 */
package t

import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import android.gozayaan.hometown.views.adapters.profile.ProfileListAdapter
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import binding.ContactItemBinding

class IconItemViewHolder(clickListener: ProfileListAdapter, binding: ContactItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val binding: ContactItemBinding

    init {
        this.binding = binding
        binding.root.setOnClickListener(MultiTypeClickListener(this, 11, clickListener))
    }

    fun bindIcon(drawableRes: Int, ratio: String?) {
        val iconView = binding.icon
        iconView.setImageResource(drawableRes)
        val params = iconView.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = ratio
        // 24dp becomes pixels for this screen, e.g. 48px at density 2.0; the params are assigned
        // back below so the new ratio and height get laid out.
        params.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, iconView.resources.displayMetrics).toInt()
        iconView.layoutParams = params
    }
}
