/*
 * Holds two text views of one layout. Both constructors store the same two fields; the second also
 * accepts a ConstraintLayout root that it does not keep.
 */
package viewbinding;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class TextPairBinding {
  public final AppCompatTextView second;
  public final AppCompatTextView first;

  public TextPairBinding(AppCompatTextView first, AppCompatTextView second) {
    this.first = first;
    this.second = second;
  }

  public TextPairBinding(ConstraintLayout ignoredRoot, AppCompatTextView first, AppCompatTextView second) {
    this.first = first;
    this.second = second;
  }
}
