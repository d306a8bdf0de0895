package androidx.recyclerview.widget;

import androidx.constraintlayout.widget.ConstraintLayout;

// Holds the contact list dialog's layout: a ConstraintLayout root around one RecyclerView.
public final class L_2 {
  public final ConstraintLayout root;
  public final RecyclerView a;

  public L_2(ConstraintLayout root, RecyclerView a) {
    this.root = root;
    this.a = a;
  }
}
