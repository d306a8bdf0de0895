package androidx.recyclerview.widget;

import androidx.constraintlayout.widget.ConstraintLayout;

// Holds the month picker's layout: a ConstraintLayout root around one RecyclerView.
public final class M_2 {
  public final ConstraintLayout root;
  public final RecyclerView a;

  public M_2(ConstraintLayout root, RecyclerView a) {
    this.root = root;
    this.a = a;
  }
}
