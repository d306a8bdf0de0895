/*
 * Binds three text views of a ConstraintLayout. bind looks them up by ID in a fixed order and
 * stops at the first one missing. The two constructors store views already in hand, and one of
 * them ignores a root argument.
 */
package viewbinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class TextTripleBinding {
  public final AppCompatTextView third;
  public final AppCompatTextView second;
  public final AppCompatTextView first;

  public TextTripleBinding(AppCompatTextView first, AppCompatTextView second, AppCompatTextView third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public static TextTripleBinding bind(View root) {
    // id tracks the lookup in progress. For example, if the second text view is missing, id
    // already holds its value when the exception is built.
    int id = 2131362357;
    // The view at this first ID must exist but is not kept. Its presence is checked before any
    // text view is looked up.
    if (ViewBindings.findChildViewById(root, 2131362357) != null) {
      id = 2131363407;
      AppCompatTextView first = (AppCompatTextView) ViewBindings.findChildViewById(root, 2131363407);
      if (first != null) {
        id = 2131363412;
        AppCompatTextView second = (AppCompatTextView) ViewBindings.findChildViewById(root, 2131363412);
        if (second != null) {
          id = 2131363741;
          AppCompatTextView third = (AppCompatTextView) ViewBindings.findChildViewById(root, 2131363741);
          if (third != null) {
            // the root must be a ConstraintLayout
            ConstraintLayout layout = (ConstraintLayout) root;
            return new TextTripleBinding(first, second, third);
          }
        }
      }
    }
    // Reached only when a lookup returned null, so the message names exactly one view, the first
    // missing one.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public TextTripleBinding(ConstraintLayout ignoredRoot, AppCompatTextView first, AppCompatTextView second,
      AppCompatTextView third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
