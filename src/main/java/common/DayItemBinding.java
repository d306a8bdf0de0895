package common;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

// Holds one day row of the itinerary day list (the adapter looks the views up).
public final class DayItemBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView dayNumber;
  public final AppCompatTextView dateLabel;
  public final View bottomLine;
  public final View spacer;
  public final View topLine;

  public DayItemBinding(ConstraintLayout root, AppCompatTextView dayNumber,
      AppCompatTextView dateLabel, View bottomLine, View spacer, View topLine) {
    this.root = root;
    this.dayNumber = dayNumber;
    this.dateLabel = dateLabel;
    this.bottomLine = bottomLine;
    this.spacer = spacer;
    this.topLine = topLine;
  }
}
