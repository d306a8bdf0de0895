package sheetbinding;

import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;

import app.databinding.wrapper.ButtonBinding;

// Holds the region selection sheet (Malaysia, Singapore), which its fragment binds.
public final class KycVerificationTypeBinding {
  public final int kind;
  public final FrameLayout root;
  public final ButtonBinding buttonBinding;
  public final AppCompatImageView closeIcon;
  public final RadioButton myRadio;
  public final RadioButton sgRadio;
  public final RadioGroup radioGroup;

  public KycVerificationTypeBinding(FrameLayout root, ButtonBinding buttonBinding,
      AppCompatImageView closeIcon, RadioButton myRadio, RadioButton sgRadio,
      RadioGroup radioGroup, int kind) {
    this.kind = kind;
    this.root = root;
    this.buttonBinding = buttonBinding;
    this.closeIcon = closeIcon;
    this.myRadio = myRadio;
    this.sgRadio = sgRadio;
    this.radioGroup = radioGroup;
  }
}
