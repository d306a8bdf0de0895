package layouts;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

// Holds bottom_sheet_send_process: four layout_send_process_item steps and a continue button.
public final class KycVerificationTypeBinding {
  public final ConstraintLayout root;
  public final MaterialButton continueButton;
  public final Step firstItem;
  public final Step secondItem;
  public final Step thirdItem;
  public final Step fourthItem;

  public KycVerificationTypeBinding(ConstraintLayout root, MaterialButton continueButton,
      Step firstItem, Step secondItem, Step thirdItem, Step fourthItem) {
    this.root = root;
    this.continueButton = continueButton;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.thirdItem = thirdItem;
    this.fourthItem = fourthItem;
  }

  public static KycVerificationTypeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_send_process, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KycVerificationTypeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) break missingId;
      id = R.id.firstItem;
      View firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) break missingId;
      id = R.id.secondItem;
      View secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) break missingId;
      id = R.id.thirdItem;
      View thirdItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdItem == null) break missingId;
      id = R.id.fourthItem;
      View fourthItem = ViewBindings.findChildViewById(rootView, id);
      if (fourthItem == null) break missingId;
      return new KycVerificationTypeBinding((ConstraintLayout) rootView, continueButton,
          Step.bind(firstItem), Step.bind(secondItem), Step.bind(thirdItem),
          Step.bind(fourthItem));
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  // Holds layout_send_process_item, one numbered step: picture and text.
  public static final class Step {
    public final ConstraintLayout root;
    public final AppCompatImageView image;
    public final AppCompatTextView text;

    public Step(ConstraintLayout root, AppCompatImageView image, AppCompatTextView text) {
      this.root = root;
      this.image = image;
      this.text = text;
    }

    public static Step bind(View rootView) {
      int id;
      missingId: {
        id = R.id.image;
        AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image == null) break missingId;
        id = R.id.text;
        AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
        if (text == null) break missingId;
        return new Step((ConstraintLayout) rootView, image, text);
      }
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
  }
}
