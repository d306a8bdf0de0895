package app.databinding.wrapper;

import com.google.android.material.button.MaterialButton;

// Holds layout_button, an included layout whose root is a single MaterialButton.
/**
 * Screens read the one button under different names: root, button, b, btnContinue, btnSubmit,
 * saveButton, btncommon, buttonAction and btnGeneric all hold the same view.
 */
public final class ButtonBinding {
  public final int kind;
  public final MaterialButton root;
  public final MaterialButton button;
  public final MaterialButton b;
  public final MaterialButton btnContinue;
  public final MaterialButton btnSubmit;
  public final MaterialButton saveButton;
  public final MaterialButton btncommon;
  public final MaterialButton buttonAction;
  public final MaterialButton btnGeneric;

  public ButtonBinding(int kind, MaterialButton button) {
    this.kind = kind;
    this.root = button;
    this.button = button;
    this.b = button;
    this.btnContinue = button;
    this.btnSubmit = button;
    this.saveButton = button;
    this.btncommon = button;
    this.buttonAction = button;
    this.btnGeneric = button;
  }

  /** Same as kind 27, the only kind the screens pass. */
  public ButtonBinding(MaterialButton button) {
    this(27, button);
  }
}
