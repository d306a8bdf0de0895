package viewbinding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import items.DayItemBinding;

/**
 * Holds twenty-three views: three layouts, a photo, a progress bar, eight DayItemBinding fields,
 * text views and labels. The first ConstraintLayout argument is the root and is not stored.
 */
public final class ListingBinding {
  public final TextView secondLabel;
  public final ConstraintLayout bottomLayout;
  public final DayItemBinding seventhField;
  public final AppCompatTextView priceText;
  public final DayItemBinding sixthField;
  public final AppCompatTextView titleText;
  public final ConstraintLayout topLayout;
  public final ConstraintLayout middleLayout;
  public final DayItemBinding eighthField;
  public final TextView firstLabel;
  public final DayItemBinding fifthField;
  public final TextView fourthLabel;
  public final AppCompatTextView footerText;
  public final AppCompatTextView locationText;
  public final ShapeableImageView photo;
  public final ProgressBar progress;
  public final DayItemBinding fourthField;
  public final TextView thirdLabel;
  public final AppCompatTextView ratingText;
  public final DayItemBinding thirdField;
  public final DayItemBinding secondField;
  public final AppCompatTextView dateText;
  public final DayItemBinding firstField;

  /**
   * Arguments are assigned by name. The eight DayItemBinding arguments share one type, so swapping
   * two at a call site compiles but binds the wrong view. The same holds for the four TextView
   * labels.
   */
  public ListingBinding(ConstraintLayout ignoredRoot, ConstraintLayout topLayout,
      ConstraintLayout middleLayout, ConstraintLayout bottomLayout, ShapeableImageView photo,
      ProgressBar progress, DayItemBinding firstField, DayItemBinding secondField,
      DayItemBinding thirdField, DayItemBinding fourthField, DayItemBinding fifthField,
      DayItemBinding sixthField, DayItemBinding seventhField, DayItemBinding eighthField,
      AppCompatTextView titleText, AppCompatTextView priceText, AppCompatTextView ratingText,
      AppCompatTextView locationText, AppCompatTextView dateText, TextView firstLabel,
      TextView secondLabel, TextView thirdLabel, TextView fourthLabel, AppCompatTextView footerText) {
    this.topLayout = topLayout;
    this.middleLayout = middleLayout;
    this.bottomLayout = bottomLayout;
    this.photo = photo;
    this.progress = progress;
    this.firstField = firstField;
    this.secondField = secondField;
    this.thirdField = thirdField;
    this.fourthField = fourthField;
    this.fifthField = fifthField;
    this.sixthField = sixthField;
    this.seventhField = seventhField;
    this.eighthField = eighthField;
    this.titleText = titleText;
    this.priceText = priceText;
    this.ratingText = ratingText;
    this.locationText = locationText;
    this.dateText = dateText;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.footerText = footerText;
  }
}
