package binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

// Holds item_remittance_contact, one saved recipient row (the adapter looks the views up).
public final class ContactItemBinding {
  public final ConstraintLayout root;
  public final AppCompatImageView icon;
  public final AppCompatTextView accountText;
  public final AppCompatTextView bankText;
  public final AppCompatTextView branchText;
  public final AppCompatTextView nameText;

  public ContactItemBinding(ConstraintLayout root, AppCompatImageView icon,
      AppCompatTextView accountText, AppCompatTextView bankText, AppCompatTextView branchText,
      AppCompatTextView nameText) {
    this.root = root;
    this.icon = icon;
    this.accountText = accountText;
    this.bankText = bankText;
    this.branchText = branchText;
    this.nameText = nameText;
  }
}
