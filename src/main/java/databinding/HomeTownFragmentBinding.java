package databinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;

// Holds fragment_home_town_optional_field, the passenger's hometown, gender and email step.
public final class HomeTownFragmentBinding {
  public final ConstraintLayout root;
  public final QrCodeViewBinding qrCodeBinding;
  public final ButtonBinding buttonBinding;
  public final KycInputBinding kycBinding;
  /** The text watcher's name for kycBinding. */
  public final KycInputBinding emailField;
  public final RecyclerView hometownList;
  public final AppCompatTextView titleText;
  public final AppCompatTextView subtitleText;
  public final RadioGroup genderGroup;
  public final RadioButton maleRadio;
  public final RadioButton femaleRadio;

  public HomeTownFragmentBinding(ConstraintLayout root, QrCodeViewBinding qrCodeBinding,
      ButtonBinding buttonBinding, KycInputBinding kycBinding, RecyclerView hometownList,
      AppCompatTextView titleText, AppCompatTextView subtitleText, RadioGroup genderGroup,
      RadioButton maleRadio, RadioButton femaleRadio) {
    this.root = root;
    this.qrCodeBinding = qrCodeBinding;
    this.buttonBinding = buttonBinding;
    this.kycBinding = kycBinding;
    this.emailField = kycBinding;
    this.hometownList = hometownList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.genderGroup = genderGroup;
    this.maleRadio = maleRadio;
    this.femaleRadio = femaleRadio;
  }

  public static HomeTownFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_town_optional_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeTownFragmentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.qrCodeBinding;
      View qrCodeBinding = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeBinding == null) break missingId;
      id = R.id.buttonBinding;
      View buttonBinding = ViewBindings.findChildViewById(rootView, id);
      if (buttonBinding == null) break missingId;
      id = R.id.kycBinding;
      View kycBinding = ViewBindings.findChildViewById(rootView, id);
      if (kycBinding == null) break missingId;
      id = R.id.hometownList;
      RecyclerView hometownList = ViewBindings.findChildViewById(rootView, id);
      if (hometownList == null) break missingId;
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) break missingId;
      id = R.id.genderGroup;
      RadioGroup genderGroup = ViewBindings.findChildViewById(rootView, id);
      if (genderGroup == null) break missingId;
      id = R.id.maleRadio;
      RadioButton maleRadio = ViewBindings.findChildViewById(rootView, id);
      if (maleRadio == null) break missingId;
      id = R.id.femaleRadio;
      RadioButton femaleRadio = ViewBindings.findChildViewById(rootView, id);
      if (femaleRadio == null) break missingId;
      return new HomeTownFragmentBinding((ConstraintLayout) rootView,
          QrCodeViewBinding.bind(qrCodeBinding),
          new ButtonBinding(27, (MaterialButton) buttonBinding), KycInputBinding.bind(kycBinding),
          hometownList, titleText, subtitleText, genderGroup, maleRadio, femaleRadio);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
