package items;

import android.view.View;

// Holds a card include that one of FormBinding's constructors takes; no caller reads into it yet.
public final class IncludeCardBinding {
  public final View root;

  public IncludeCardBinding(View root) {
    this.root = root;
  }
}
