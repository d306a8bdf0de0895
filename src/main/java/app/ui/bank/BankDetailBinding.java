package app.ui.bank;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

// Holds item_payment_detail, one copyable row of the bank transfer details (the adapter looks the views up).
/**
 * The copy click reads the row under other names: copyValueText is tvValue, copyIcon is
 * ivTrailing and tvBankInfoCopy is tvTrailing.
 */
public final class BankDetailBinding {
  public final ConstraintLayout root;
  public final AppCompatImageView ivIcon;
  public final AppCompatImageView ivTrailing;
  public final AppCompatTextView tvLabel;
  public final AppCompatTextView tvTrailing;
  public final AppCompatTextView tvValue;
  public final View divider;
  public final AppCompatTextView copyValueText;
  public final AppCompatImageView copyIcon;
  public final AppCompatTextView tvBankInfoCopy;

  public BankDetailBinding(ConstraintLayout root, AppCompatImageView ivIcon,
      AppCompatImageView ivTrailing, AppCompatTextView tvLabel, AppCompatTextView tvTrailing,
      AppCompatTextView tvValue, View divider) {
    this.root = root;
    this.ivIcon = ivIcon;
    this.ivTrailing = ivTrailing;
    this.tvLabel = tvLabel;
    this.tvTrailing = tvTrailing;
    this.tvValue = tvValue;
    this.divider = divider;
    this.copyValueText = tvValue;
    this.copyIcon = ivTrailing;
    this.tvBankInfoCopy = tvTrailing;
  }
}
