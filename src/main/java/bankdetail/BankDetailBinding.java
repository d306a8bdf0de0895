package bankdetail;

import androidx.appcompat.widget.AppCompatImageView;

// Holds a row whose image the calendar picker's click listener forwards clicks to; no caller builds one yet.
public final class BankDetailBinding {
  public final AppCompatImageView imageView;

  public BankDetailBinding(AppCompatImageView imageView) {
    this.imageView = imageView;
  }
}
