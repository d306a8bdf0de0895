/*
 * Wraps an already inflated row view in a RecyclerView holder with no extra state or binding.
 */
package android.gozayaan.hometown.views.adapters.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {

  public ProfileViewHolder(View view) {
    super(view);
  }
}
