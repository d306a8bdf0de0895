/*
 * Reacts to focus changes on a name input for NameFragment. kind 0 handles the surname field and
 * any other value the given name. Both refresh the submit button before running their field's
 * validation, then set the input box background to one colour resource while focused and another
 * when not.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import sections.KycVerificationTypeBinding;

public final class NameFocusListener implements View.OnFocusChangeListener {

  public final KycVerificationTypeBinding binding;

  public final int kind;
  public final NameFragment fragment;
  public NameFocusListener(NameFragment fragment, KycVerificationTypeBinding binding, int kind) {
    this.kind = kind;
    this.fragment = fragment;
    this.binding = binding;
  }

  // field background colour resources: focused and unfocused
  @Override
  public final void onFocusChange(View view, boolean hasFocus) {
    switch (kind) {
      case 0:
        NameFragment nameFragment = fragment;
        // Runs on both gaining and losing focus, so the field is validated again on every focus
        // change.
        nameFragment.updateSubmitButton();
        nameFragment.validateSurname();
        if (hasFocus) {
          ((TextInputLayout) binding.inputLayout).setBoxBackgroundColorResource(2131099766);
        } else {
          ((TextInputLayout) binding.inputLayout).setBoxBackgroundColorResource(2131100432);
        }
        break;
      default:
        NameFragment nameFragment2 = fragment;
        nameFragment2.updateSubmitButton();
        nameFragment2.validateGivenName();
        if (hasFocus) {
          ((TextInputLayout) binding.inputLayout).setBoxBackgroundColorResource(2131099766);
        } else {
          ((TextInputLayout) binding.inputLayout).setBoxBackgroundColorResource(2131100432);
        }
        break;
    }
  }
}
