/*
 * Holds a ProfileBinding2 for a RecyclerView row so that an adapter can reach its views.
 */
package android.gozayaan.hometown.views.adapters.profile;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import viewbinding.ProfileBinding2;

public final class ProfileBindingViewHolder extends RecyclerView.ViewHolder {

  public final ProfileBinding2 binding;

  public ProfileBindingViewHolder(ProfileBinding2 binding) {
    // The cast requires the binding's root to be a ConstraintLayout, and any other root type
    // throws ClassCastException.
    super((ConstraintLayout) binding.root);
    this.binding = binding;
  }
}
