/*
 * Wraps one ConstraintLayout as a nested binding; FormBinding's first constructor takes two of
 * these.
 */
package viewbinding;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutHolder {
  public final ConstraintLayout root;

  public LayoutHolder(ConstraintLayout root) {
    this.root = root;
  }
}
