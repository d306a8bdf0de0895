package layoutbinding;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.wrapper.ButtonBinding;

// Holds the domestic flight baggage information screen, which its fragment binds.
/**
 * primaryInfo and secondaryInfo hold viewbinding.ImageTextBinding rows; they are typed Object
 * until that holder compiles.
 */
public final class DayItemBinding {
  public final ConstraintLayout root;
  public final Object primaryInfo;
  public final Object secondaryInfo;
  public final ButtonBinding button;
  public final AppCompatImageView backButton;
  public final AppCompatCheckBox termsCheckBox;
  public final AppCompatTextView helpText;

  public DayItemBinding(ConstraintLayout root, Object primaryInfo, Object secondaryInfo,
      ButtonBinding button, AppCompatImageView backButton,
      AppCompatCheckBox termsCheckBox, AppCompatTextView helpText) {
    this.root = root;
    this.primaryInfo = primaryInfo;
    this.secondaryInfo = secondaryInfo;
    this.button = button;
    this.backButton = backButton;
    this.termsCheckBox = termsCheckBox;
    this.helpText = helpText;
  }
}
