package bindings;

import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

// Holds month_layout, one month cell of the month picker (the adapter looks the views up).
public final class GenericBinding {
  public final int kind;
  public final FlexboxLayout rootView;
  public final TextView childView;

  public GenericBinding(FlexboxLayout rootView, int kind, TextView childView) {
    this.kind = kind;
    this.rootView = rootView;
    this.childView = childView;
  }
}
