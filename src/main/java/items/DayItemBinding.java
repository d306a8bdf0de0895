package items;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

// Holds layout_document_preview (bind), a KYC document with preview and action button, and item_profile_option, one row of the profile menu.
/**
 * Each layout fills only its own fields; the others stay null.
 */
public final class DayItemBinding {
  public ConstraintLayout root;
  // layout_document_preview
  public AppCompatTextView tvLabel;
  public AppCompatImageView ivPreview;
  public MaterialButton btnAction;
  // item_profile_option
  public AppCompatImageView icon;
  public AppCompatTextView title;
  public AppCompatTextView subtitle;
  public View divider;
  public AppCompatImageView badge;

  private DayItemBinding(ConstraintLayout root, AppCompatTextView tvLabel,
      AppCompatImageView ivPreview, MaterialButton btnAction) {
    this.root = root;
    this.tvLabel = tvLabel;
    this.ivPreview = ivPreview;
    this.btnAction = btnAction;
  }

  /** A profile menu row. */
  public DayItemBinding(ConstraintLayout root, AppCompatImageView icon, AppCompatTextView title,
      AppCompatTextView subtitle, View divider, AppCompatImageView badge) {
    this.root = root;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.divider = divider;
    this.badge = badge;
  }

  /** Binds an included layout_document_preview. */
  public static DayItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tvLabel;
      AppCompatTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) break missingId;
      id = R.id.ivPreview;
      AppCompatImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) break missingId;
      id = R.id.btnAction;
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) break missingId;
      return new DayItemBinding((ConstraintLayout) rootView, tvLabel, ivPreview, btnAction);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
