/*
 * Groups sixteen views of one screen so callers can reach them by field: two buttons, two nested
 * layouts, a c_2, two images, a RecyclerView and eight text labels. The constructor drops its
 * first, root argument and stores every other argument in the field of the same name. The field
 * declaration order differs from the parameter order, so callers must follow the parameter list,
 * not the fields.
 */
package viewbinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.c_2;

public final class DetailBinding {
  public final AppCompatTextView labelThree;
  public final ConstraintLayout bottomLayout;
  public final AppCompatTextView labelSeven;
  public final AppCompatButton backButton;
  public final ConstraintLayout topLayout;
  public final AppCompatTextView labelSix;
  public final AppCompatTextView labelOne;
  public final AppCompatTextView labelTwo;
  public final MaterialButton actionButton;
  public final c_2 datePicker;
  public final RecyclerView recycler;
  public final AppCompatTextView labelEight;
  public final AppCompatImageView rightImage;
  public final AppCompatImageView leftImage;
  public final AppCompatTextView labelFive;
  public final AppCompatTextView labelFour;

  /**
   * Arguments are positional and many share a type. The eight labels are all AppCompatTextView and
   * the two images are both AppCompatImageView, so swapping two of them at a call site still
   * compiles but binds the wrong view.
   */
  public DetailBinding(ConstraintLayout ignoredRoot, AppCompatButton backButton, MaterialButton actionButton,
      ConstraintLayout topLayout, ConstraintLayout bottomLayout, c_2 datePicker,
      AppCompatImageView leftImage, AppCompatImageView rightImage, RecyclerView recycler,
      AppCompatTextView labelOne, AppCompatTextView labelTwo, AppCompatTextView labelThree,
      AppCompatTextView labelFour, AppCompatTextView labelFive, AppCompatTextView labelSix,
      AppCompatTextView labelSeven, AppCompatTextView labelEight) {
    this.backButton = backButton;
    this.actionButton = actionButton;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.datePicker = datePicker;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.recycler = recycler;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
  }
}
