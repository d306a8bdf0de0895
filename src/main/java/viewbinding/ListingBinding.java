/*
 * Inflates a layout and collects its views into one binding. inflate first looks up eight option
 * rows and wraps each row's five child views in a DayItemBinding. It then looks up the remaining
 * top-level views and passes everything to the constructor in parameter order. Every lookup goes
 * through need, so the first missing ID stops the build with a NullPointerException naming that
 * ID, and the view is added to the parent only once the binding is complete.
 */
package viewbinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import items.DayItemBinding;

public final class ListingBinding {
  /** The layout root, kept by inflate (the constructor drops its root argument). */
  public ConstraintLayout root;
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
   * The root argument is not stored here, and every other argument goes to the field of the same
   * name, so a binding made directly through this constructor has a null root.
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

  /** Inflates fragment_profile, the profile screen, with its eight item_profile_option rows. */
  public static ListingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent. The
    // row lookups and the ConstraintLayout cast below rely on that.
    View view = inflater.inflate(R.layout.fragment_profile, parent, false);
    // The array order decides which row becomes which field: rows[0] comes from profileFirstRow
    // and becomes firstField, and so on through rows[7] and eighthField.
    int[] rowIds = {R.id.profileFirstRow, R.id.profileSecondRow, R.id.profileThirdRow, R.id.profileFourthRow,
        R.id.profileFifthRow, R.id.profileSixthRow, R.id.profileSeventhRow, R.id.profileEighthRow};
    DayItemBinding[] rows = new DayItemBinding[rowIds.length];
    for (int i = 0; i < rowIds.length; i++) {
      View row = need(view, rowIds[i]);
      // Child IDs are looked up inside each row rather than the whole screen, so all eight rows
      // can reuse the same five IDs. Each row must itself be a ConstraintLayout or the cast throws
      // ClassCastException.
      rows[i] = new DayItemBinding((ConstraintLayout) row, need(row, R.id.profileOptionIcon),
          need(row, R.id.profileOptionTitle), need(row, R.id.profileOptionSubtitle),
          need(row, R.id.profileOptionDivider), need(row, R.id.profileOptionBadge));
    }
    // Top-level views are passed by position, so names differ from IDs. titleText receives
    // profileVersionText, and firstLabel, secondLabel, thirdLabel, fourthLabel and footerText
    // receive profileName, profilePhone, profileDob, profileGender and profileRegion in that
    // order.
    ListingBinding binding = new ListingBinding((ConstraintLayout) view, need(view, R.id.profileTopLayout),
        need(view, R.id.profileMiddleLayout), need(view, R.id.profileBottomLayout), need(view, R.id.profilePhoto),
        need(view, R.id.profileProgress), rows[0], rows[1], rows[2], rows[3], rows[4], rows[5], rows[6], rows[7],
        need(view, R.id.profileVersionText), need(view, R.id.profilePriceText), need(view, R.id.profileRatingText),
        need(view, R.id.profileLocationText), need(view, R.id.profileDateText), need(view, R.id.profileName),
        need(view, R.id.profilePhone), need(view, R.id.profileDob), need(view, R.id.profileGender),
        need(view, R.id.profileRegion));
    // This is the only place root is assigned, so bindings built without inflate keep it null.
    binding.root = (ConstraintLayout) view;
    // Attaching after every lookup means a missing view throws before the parent is changed. If
    // attach is true but parent is null, the view is simply left detached.
    if (attach && parent != null) {
      parent.addView(view);
    }
    return binding;
  }

  /**
   * Finds a view under root by ID. The unchecked cast lets one helper serve every view type; the
   * compiler inserts the real cast at each call, so a view of the wrong type fails there with
   * ClassCastException.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T need(View root, int id) {
    View child = ViewBindings.findChildViewById(root, id);
    // A missing view is reported as a NullPointerException carrying the resource name, not
    // returned as null.
    if (child == null) {
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return (T) child;
  }
}
