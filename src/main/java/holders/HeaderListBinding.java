package holders;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.c_2;

// Holds the general questions screen (toolbar and list), which its fragment binds.
public final class HeaderListBinding {
  public final int kind;
  public final ConstraintLayout root;
  public final c_2 header;
  public final RecyclerView content;

  public HeaderListBinding(ConstraintLayout root, c_2 header, RecyclerView content, int kind) {
    this.kind = kind;
    this.root = root;
    this.header = header;
    this.content = content;
  }
}
