package sheetbindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

// Holds the remittance rate details sheet, which its fragment binds.
public final class KycVerificationTypeBinding {
  public final int kind;
  public final ConstraintLayout root;
  public final AppCompatImageView closeIcon;
  public final AppCompatTextView rateBonusText;
  public final AppCompatTextView incentiveText;
  public final AppCompatTextView rateWithoutBonusText;
  public final AppCompatTextView fxRateText;

  public KycVerificationTypeBinding(ConstraintLayout root, AppCompatImageView closeIcon,
      AppCompatTextView rateBonusText, AppCompatTextView incentiveText,
      AppCompatTextView rateWithoutBonusText, AppCompatTextView fxRateText, int kind) {
    this.kind = kind;
    this.root = root;
    this.closeIcon = closeIcon;
    this.rateBonusText = rateBonusText;
    this.incentiveText = incentiveText;
    this.rateWithoutBonusText = rateWithoutBonusText;
    this.fxRateText = fxRateText;
  }
}
