package layouts;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.wrapper.ButtonBinding;

// Holds the partial payment amount sheet, which its fragment binds.
public final class DateOfBirthBinding {
  public final ConstraintLayout root;
  public final AppCompatEditText etDate;
  public final View vBottomLine;
  public final ButtonBinding clButton;
  public final AppCompatImageView ivClose;
  public final AppCompatImageView icError;
  public final AppCompatImageView ivClearDate;
  public final AppCompatTextView tvCurrency;
  public final AppCompatTextView tvSubtitle;
  public final AppCompatTextView tvError;
  /** The focus listener's names for etDate and ivClearDate. */
  public final AppCompatEditText amountInput;
  public final AppCompatImageView endIcon;

  public DateOfBirthBinding(ConstraintLayout root, AppCompatEditText etDate, View vBottomLine,
      ButtonBinding clButton, AppCompatImageView ivClose, AppCompatImageView icError,
      AppCompatImageView ivClearDate, AppCompatTextView tvCurrency, AppCompatTextView tvSubtitle,
      AppCompatTextView tvError) {
    this.root = root;
    this.etDate = etDate;
    this.vBottomLine = vBottomLine;
    this.clButton = clButton;
    this.ivClose = ivClose;
    this.icError = icError;
    this.ivClearDate = ivClearDate;
    this.tvCurrency = tvCurrency;
    this.tvSubtitle = tvSubtitle;
    this.tvError = tvError;
    this.amountInput = etDate;
    this.endIcon = ivClearDate;
  }
}
