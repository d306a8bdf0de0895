package itembindings;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.viewbinding.ViewBindings;

// Holds layout_tab_item (bind), a tab's custom view, and the home screen's root and bottom navigation, which its fragment binds.
/**
 * content is the tab's text view from bind and the bottom navigation view from the home screen,
 * so callers cast it.
 */
public final class TabSelectedBinding {
  public final View root;
  public final View content;

  public TabSelectedBinding(View root, View content) {
    this.root = root;
    this.content = content;
  }

  /** Binds a tab's layout_tab_item custom view. */
  public static TabSelectedBinding bind(View rootView) {
    int id = R.id.content;
    View content = ViewBindings.findChildViewById(rootView, id);
    if (content == null) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
    return new TabSelectedBinding(rootView, content);
  }
}
