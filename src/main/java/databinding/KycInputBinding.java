package databinding;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

// Holds layout_kyc_input, a labelled text field with hint and error lines.
/**
 * The optional details screen reads it as an email field: titleView is tvLabel, firstText is
 * tvHint, secondaryText is tvError, emailLayout is tilInput and emailInput is etInput; the text
 * watcher reads tilInput as inputLayout and etInput as editText.
 */
public final class KycInputBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView tvLabel;
  public final AppCompatTextView tvHint;
  public final AppCompatTextView tvError;
  public final TextInputLayout tilInput;
  public final TextInputEditText etInput;
  public final AppCompatTextView titleView;
  public final AppCompatTextView firstText;
  public final AppCompatTextView secondaryText;
  public final TextInputLayout emailLayout;
  public final TextInputEditText emailInput;
  public final TextInputLayout inputLayout;
  public final TextInputEditText editText;

  public KycInputBinding(ConstraintLayout root, AppCompatTextView tvLabel,
      AppCompatTextView tvHint, AppCompatTextView tvError, TextInputLayout tilInput,
      TextInputEditText etInput) {
    this.root = root;
    this.tvLabel = tvLabel;
    this.tvHint = tvHint;
    this.tvError = tvError;
    this.tilInput = tilInput;
    this.etInput = etInput;
    this.titleView = tvLabel;
    this.firstText = tvHint;
    this.secondaryText = tvError;
    this.emailLayout = tilInput;
    this.emailInput = etInput;
    this.inputLayout = tilInput;
    this.editText = etInput;
  }

  public static KycInputBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tvLabel;
      AppCompatTextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) break missingId;
      id = R.id.tvHint;
      AppCompatTextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) break missingId;
      id = R.id.tvError;
      AppCompatTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) break missingId;
      id = R.id.tilInput;
      TextInputLayout tilInput = ViewBindings.findChildViewById(rootView, id);
      if (tilInput == null) break missingId;
      id = R.id.etInput;
      TextInputEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) break missingId;
      return new KycInputBinding((ConstraintLayout) rootView, tvLabel, tvHint, tvError, tilInput,
          etInput);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
