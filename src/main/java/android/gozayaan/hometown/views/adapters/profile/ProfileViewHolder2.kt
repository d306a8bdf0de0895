/*
 * Row holder wrapping a bank detail binding and keeping the profile details fragment that type 0
 * clicks use.
 */
package android.gozayaan.hometown.views.adapters.profile

import android.gozayaan.hometown.views.fragments.profile.ProfileDetailsFragment

import androidx.recyclerview.widget.RecyclerView

import databinding.BankDetailBinding

class ProfileViewHolder2(val binding: BankDetailBinding, listener: ProfileDetailsFragment) : RecyclerView.ViewHolder(binding.root) {
    val detailsFragment = listener
}
