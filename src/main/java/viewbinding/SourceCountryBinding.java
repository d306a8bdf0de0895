package viewbinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

// Holds one bank tile of the remittance bank grid (the adapter looks the views up).
/**
 * The adapter reads the tile as source (its root), helper (the logo) and cache (the bank name).
 */
public final class SourceCountryBinding {
  public final ConstraintLayout source;
  public final AppCompatImageView helper;
  public final AppCompatTextView cache;

  public SourceCountryBinding(ConstraintLayout source, AppCompatImageView helper,
      AppCompatTextView cache) {
    this.source = source;
    this.helper = helper;
    this.cache = cache;
  }
}
