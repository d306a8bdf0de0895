package app.remittance;

import android.view.View;

// Holds the action button the KYC picture listener reveals once a picture loads; no caller builds one yet.
public final class DayItemBinding {
  public final View actionButton;

  public DayItemBinding(View actionButton) {
    this.actionButton = actionButton;
  }
}
