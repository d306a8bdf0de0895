package sections;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

// Holds layout_name_input_section, the titled name field of the passenger name form.
/**
 * The focus listener and the text watcher read the field under other names: inputLayout is
 * tilInput and editText is etInput.
 */
public final class KycVerificationTypeBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView tvTitle;
  public final AppCompatTextView tvHelper;
  public final TextInputLayout tilInput;
  public final TextInputEditText etInput;
  public final TextInputLayout inputLayout;
  public final TextInputEditText editText;

  public KycVerificationTypeBinding(ConstraintLayout root, AppCompatTextView tvTitle,
      AppCompatTextView tvHelper, TextInputLayout tilInput, TextInputEditText etInput) {
    this.root = root;
    this.tvTitle = tvTitle;
    this.tvHelper = tvHelper;
    this.tilInput = tilInput;
    this.etInput = etInput;
    this.inputLayout = tilInput;
    this.editText = etInput;
  }

  public static KycVerificationTypeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) break missingId;
      id = R.id.tvHelper;
      AppCompatTextView tvHelper = ViewBindings.findChildViewById(rootView, id);
      if (tvHelper == null) break missingId;
      id = R.id.tilInput;
      TextInputLayout tilInput = ViewBindings.findChildViewById(rootView, id);
      if (tilInput == null) break missingId;
      id = R.id.etInput;
      TextInputEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) break missingId;
      // The name form holds this section twice; views keep their state by id, so the surname's
      // field takes ids of its own, and each field keeps its own text when the view is built again.
      if (rootView.getId() == R.id.surname_section) {
        tilInput.setId(R.id.surname_input_layout);
        etInput.setId(R.id.surname_input);
      }
      return new KycVerificationTypeBinding((ConstraintLayout) rootView, tvTitle, tvHelper,
          tilInput, etInput);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
