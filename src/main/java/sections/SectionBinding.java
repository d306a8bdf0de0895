package sections;

import com.google.android.material.button.MaterialButton;

// Holds the button include that ScreenBinding keeps as header.
public final class SectionBinding {
  public final MaterialButton button;

  public SectionBinding(MaterialButton button) {
    this.button = button;
  }
}
