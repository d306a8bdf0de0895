package app.ui.profile

import android.view.View
import androidx.appcompat.widget.y1_2
import androidx.recyclerview.widget.RecyclerView

/**
 * One status row of a ProfileStatusAdapter; binding.a is the row's root.
 */
class ProfileViewHolder(val adapter: ProfileStatusAdapter, val binding: y1_2) :
    RecyclerView.ViewHolder(binding.a as View)
