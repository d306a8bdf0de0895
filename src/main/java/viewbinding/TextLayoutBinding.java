/*
 * Inflates one layout and binds its single required text view together with the ConstraintLayout
 * root. The constructor can also be called directly with views already in hand.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class TextLayoutBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView text;

  public static TextLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // attachToRoot is false and nothing here adds the view, so the caller must attach root itself;
    // parent only supplies layout parameters.
    View root = inflater.inflate(2131558733, parent, false);
    AppCompatTextView text = (AppCompatTextView) ViewBindings.findChildViewById(root, 2131363536);
    // A missing text view throws a NullPointerException naming its ID instead of yielding a
    // binding with a null field.
    if (text == null) {
      String missingId = root.getResources().getResourceName(2131363536);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
    return new TextLayoutBinding((ConstraintLayout) root, text);
  }

  public TextLayoutBinding(ConstraintLayout root, AppCompatTextView text) {
    this.root = root;
    this.text = text;
  }
}
