/*
 * Bundles the views and nested bindings of one layout, including a NestedScrollView, a
 * FloatingActionButton, two TextTripleBinding menus and five c_2 values. The constructor drops its
 * root and assigns every field once. Most parameter names do not match the field they fill, so the
 * mapping must be read from the assignments, not the signature.
 */
package viewbinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.databinding.wrapper.ButtonBinding;
import airport.AirportInfoBinding;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ProfileLayoutBinding {
  public final FormBinding2 toolbar;
  public final TextTripleBinding firstMenu;
  public final ConstraintLayout rightLayout;
  public final NestedScrollView scroll;
  public final ConstraintLayout leftLayout;
  public final View divider;
  public final c_2 datePicker;
  public final AirportInfoBinding progressRow;
  public final ButtonBinding bottomSheet;
  public final FloatingActionButton fab;
  public final TextTripleBinding secondMenu;
  public final AppCompatTextView subtitleText;
  public final FormBinding2 header;
  public final AppCompatImageView avatar;
  public final c_2 timePicker;
  public final c_2 picker;
  public final c_2 calendarPicker;
  public final AppCompatTextView captionText;
  public final c_2 calendarView;
  public final AppCompatTextView titleText;

  /**
   * Only toolbar, bottomSheet, avatar and timePicker land in fields of the same name. Elsewhere,
   * the c_2 named scroll goes to picker, the AirportInfoBinding named leftLayout goes to
   * progressRow, the NestedScrollView named header goes to scroll, and the FormBinding2 named
   * titleText goes to header.
   */
  public ProfileLayoutBinding(ConstraintLayout ignoredRoot, FormBinding2 toolbar, ButtonBinding bottomSheet,
      ConstraintLayout starter, ConstraintLayout topPanel, c_2 scroll,
      AirportInfoBinding leftLayout, c_2 rightLayout, FloatingActionButton divider,
      TextTripleBinding fab, TextTripleBinding menu, AppCompatImageView avatar,
      c_2 subtitleText, NestedScrollView header, c_2 captionText,
      FormBinding2 titleText, AppCompatTextView picker, AppCompatTextView calendarPicker,
      AppCompatTextView calendarView, View datePicker, c_2 timePicker) {
    this.toolbar = toolbar;
    this.bottomSheet = bottomSheet;
    this.leftLayout = starter;
    this.rightLayout = topPanel;
    this.picker = scroll;
    this.progressRow = leftLayout;
    this.calendarPicker = rightLayout;
    this.fab = divider;
    this.firstMenu = fab;
    this.secondMenu = menu;
    this.avatar = avatar;
    this.calendarView = subtitleText;
    this.scroll = header;
    this.datePicker = captionText;
    this.header = titleText;
    this.titleText = picker;
    this.subtitleText = calendarPicker;
    this.captionText = calendarView;
    // divider takes the plain View passed as datePicker, while the field datePicker was filled
    // above from the c_2 named captionText.
    this.divider = datePicker;
    this.timePicker = timePicker;
  }
}
