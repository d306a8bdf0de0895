package item;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

// Holds layout_selfie_footer, the selfie picker at the foot of the manual KYC form.
public final class DayItemBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView selfieTitle;
  public final ConstraintLayout selfieLayout;
  public final AppCompatImageView selfieImage;
  public final MaterialButton selfieButton;

  public DayItemBinding(ConstraintLayout root, AppCompatTextView selfieTitle,
      ConstraintLayout selfieLayout, AppCompatImageView selfieImage, MaterialButton selfieButton) {
    this.root = root;
    this.selfieTitle = selfieTitle;
    this.selfieLayout = selfieLayout;
    this.selfieImage = selfieImage;
    this.selfieButton = selfieButton;
  }

  public static DayItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.selfieTitle;
      AppCompatTextView selfieTitle = ViewBindings.findChildViewById(rootView, id);
      if (selfieTitle == null) break missingId;
      id = R.id.selfieLayout;
      ConstraintLayout selfieLayout = ViewBindings.findChildViewById(rootView, id);
      if (selfieLayout == null) break missingId;
      id = R.id.selfieImage;
      AppCompatImageView selfieImage = ViewBindings.findChildViewById(rootView, id);
      if (selfieImage == null) break missingId;
      id = R.id.selfieButton;
      MaterialButton selfieButton = ViewBindings.findChildViewById(rootView, id);
      if (selfieButton == null) break missingId;
      return new DayItemBinding((ConstraintLayout) rootView, selfieTitle, selfieLayout,
          selfieImage, selfieButton);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
