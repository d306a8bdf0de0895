package components;

import android.view.View;

// Holds a label include of the screen that ScreenBinding's second constructor takes; no caller reads into it yet.
public final class LabelBinding {
  public final View root;

  public LabelBinding(View root) {
    this.root = root;
  }
}
