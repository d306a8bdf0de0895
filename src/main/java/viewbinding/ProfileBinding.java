/*
 * Holds the views of two different layouts in one class. The first constructor takes plain
 * widgets, and the second puts nested bindings (FormBinding2, ButtonBinding, AirportInfoBinding,
 * TextTripleBinding) into some of the same slots. Both constructors drop the root argument and
 * assign all twenty-two final fields. Every slot whose type differs between the two constructors
 * is declared Object or View, so callers must know which constructor built the instance before
 * casting.
 */
package viewbinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;

import app.databinding.wrapper.ButtonBinding;
import airport.AirportInfoBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ProfileBinding {
  /**
   * The Object slots change type by constructor. For example, actionButton is a MaterialButton or
   * a FormBinding2, checkBox an AppCompatCheckBox or a FormBinding2, and progress a ProgressBar or
   * a ButtonBinding. A caller of the second layout must therefore read checkBox as a FormBinding2.
   */
  public final Object actionButton;
  public final Object checkBox;
  public final ConstraintLayout startLayout;
  public final ConstraintLayout endLayout;
  public final c_2 datePicker;
  public final Object progress;
  public final AppCompatImageView avatar;
  public final Object badge;
  public final Object spinner;
  public final AppCompatTextView nameText;
  public final AppCompatTextView emailText;
  public final AppCompatTextView phoneText;
  public final AppCompatTextView addressText;
  public final AppCompatTextView dateText;
  public final Object statusText;
  public final Object detailText;
  /**
   * Declared View because the first constructor passes AppCompatTextViews for fab, scroll and
   * footer, while the second passes a FloatingActionButton, a NestedScrollView and a
   * ContentLoadingProgressBar.
   */
  public final View fab;
  public final Object firstMenu;
  public final Object secondMenu;
  public final View scroll;
  public final View footer;
  public final View overlay;

  public ProfileBinding(ConstraintLayout ignoredRoot, MaterialButton actionButton, AppCompatCheckBox checkBox,
      ConstraintLayout startLayout, ConstraintLayout endLayout, c_2 datePicker,
      ProgressBar progress, AppCompatImageView avatar, AppCompatImageView badge,
      ProgressBar spinner, AppCompatTextView nameText, AppCompatTextView emailText,
      AppCompatTextView phoneText, AppCompatTextView addressText, AppCompatTextView dateText,
      AppCompatTextView statusText, AppCompatTextView detailText, AppCompatTextView fab,
      AppCompatTextView firstMenu, AppCompatTextView secondMenu, AppCompatTextView scroll,
      AppCompatTextView footer, View overlay) {
    this.actionButton = actionButton;
    this.checkBox = checkBox;
    this.startLayout = startLayout;
    this.endLayout = endLayout;
    this.datePicker = datePicker;
    this.progress = progress;
    this.avatar = avatar;
    this.badge = badge;
    this.spinner = spinner;
    this.nameText = nameText;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.dateText = dateText;
    this.statusText = statusText;
    this.detailText = detailText;
    this.fab = fab;
    this.firstMenu = firstMenu;
    this.secondMenu = secondMenu;
    this.scroll = scroll;
    this.footer = footer;
    this.overlay = overlay;
  }

  /**
   * The parameter order differs from the first constructor. checkBox comes near the end as a
   * second FormBinding2, and four c_2 values go to datePicker, spinner, statusText and detailText.
   */
  public ProfileBinding(ConstraintLayout ignoredRoot, FormBinding2 actionButton, ButtonBinding progress,
      ConstraintLayout startLayout, ConstraintLayout endLayout, c_2 datePicker,
      AirportInfoBinding badge, c_2 spinner, FloatingActionButton fab,
      TextTripleBinding firstMenu, TextTripleBinding secondMenu, AppCompatImageView avatar,
      c_2 statusText, NestedScrollView scroll, c_2 detailText,
      ContentLoadingProgressBar footer, FormBinding2 checkBox, AppCompatTextView nameText,
      AppCompatTextView emailText, AppCompatTextView phoneText, AppCompatTextView addressText,
      AppCompatTextView dateText, View overlay) {
    this.actionButton = actionButton;
    this.progress = progress;
    this.startLayout = startLayout;
    this.endLayout = endLayout;
    this.datePicker = datePicker;
    this.badge = badge;
    this.spinner = spinner;
    this.fab = fab;
    this.firstMenu = firstMenu;
    this.secondMenu = secondMenu;
    this.avatar = avatar;
    this.statusText = statusText;
    this.scroll = scroll;
    this.detailText = detailText;
    this.footer = footer;
    this.checkBox = checkBox;
    this.nameText = nameText;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.dateText = dateText;
    this.overlay = overlay;
  }
}
