/*
 * Wraps the views of several different form layouts in one class with eleven fixed slots, so any
 * of them can be passed around as a FormBinding. Each of the seven constructors matches one
 * layout's view types and assigns every final field exactly once, as Java requires. The slot names
 * do not describe the views they receive. Seven slots are typed Object so each layout can put its
 * own kind of view or nested binding there. A reader must know which constructor built an instance
 * before casting a slot.
 */
package viewbinding;

import android.gozayaan.hometown.utils.custom_edit_text.CustomTextField;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.gms.measurement.internal.G1_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;

import items.DayItemBinding;
import items.IncludeCardBinding;

public final class FormBinding {
  /**
   * Each constructor puts a different type here, for example a ConstraintLayout in the first and a
   * CountryCodePicker in the second, so readers must cast to the type used by the constructor that
   * built the instance.
   */
  public final Object container;
  public final Object calendar;
  public final Object picker;
  public final Object icon;
  public final Object header;
  public final Object list;
  public final Object footer;
  /**
   * Despite its name, this never holds the layout root. Six constructors fill it with an
   * AppCompatTextView, and the one taking CustomTextField parameters passes a ProgressBar.
   */
  public final View root;
  /**
   * Typed TextView so it can take either an AppCompatTextView or, in the constructor with
   * CustomTextField parameters, an AutoCompleteTextView; caption works the same way.
   */
  public final TextView subtitle;
  public final AppCompatTextView title;
  public final TextView caption;

  /**
   * The only constructor that does not drop its first argument: that ConstraintLayout is stored in
   * container, and calendar and picker receive LayoutHolder wrappers instead of views.
   */
  public FormBinding(ConstraintLayout container, LayoutHolder calendar, LayoutHolder picker, ImageView icon,
      AppCompatImageView header, AppCompatImageView list, TextView footer, AppCompatTextView title,
      AppCompatTextView root, AppCompatTextView subtitle, AppCompatTextView caption) {
    this.container = container;
    this.calendar = calendar;
    this.picker = picker;
    this.icon = icon;
    this.header = header;
    this.list = list;
    this.footer = footer;
    this.title = title;
    this.root = root;
    this.subtitle = subtitle;
    this.caption = caption;
  }

  /**
   * From this constructor on, the first argument is a root that is not stored, and container takes
   * the second argument, here a CountryCodePicker.
   */
  public FormBinding(ConstraintLayout ignoredRoot, CountryCodePicker container, c_2 calendar,
      TextInputEditText picker, ButtonBinding icon, G1_2 header, LinearLayout list,
      ProgressBar footer, AppCompatTextView title, AppCompatTextView root, AppCompatTextView subtitle,
      AppCompatTextView caption) {
    this.container = container;
    this.calendar = calendar;
    this.picker = picker;
    this.icon = icon;
    this.header = header;
    this.list = list;
    this.footer = footer;
    this.title = title;
    this.root = root;
    this.subtitle = subtitle;
    this.caption = caption;
  }

  /**
   * The RecyclerView goes to icon and an AppCompatTextView goes to list, while footer accepts any
   * View.
   */
  public FormBinding(ConstraintLayout ignoredRoot, AppCompatButton container, G1_2 calendar, G1_2 picker,
      AppCompatImageView header, RecyclerView icon, AppCompatTextView title, AppCompatTextView root,
      AppCompatTextView subtitle, AppCompatTextView caption, AppCompatTextView list,
      View footer) {
    this.container = container;
    this.calendar = calendar;
    this.picker = picker;
    this.header = header;
    this.icon = icon;
    this.title = title;
    this.root = root;
    this.subtitle = subtitle;
    this.caption = caption;
    this.list = list;
    this.footer = footer;
  }

  /**
   * The only constructor taking a NestedScrollView root. Here calendar, picker, icon and footer
   * all receive text views.
   */
  public FormBinding(NestedScrollView ignoredRoot, MaterialButton container, AppCompatImageView header,
      AppCompatImageView list, AppCompatTextView title, AppCompatTextView root, AppCompatTextView subtitle,
      AppCompatTextView caption, AppCompatTextView calendar, AppCompatTextView picker,
      AppCompatTextView icon, AppCompatTextView footer) {
    this.container = container;
    this.header = header;
    this.list = list;
    this.title = title;
    this.root = root;
    this.subtitle = subtitle;
    this.caption = caption;
    this.calendar = calendar;
    this.picker = picker;
    this.icon = icon;
    this.footer = footer;
  }

  /**
   * This layout has two MaterialButtons, one stored in container and one in calendar.
   */
  public FormBinding(ConstraintLayout ignoredRoot, MaterialButton container, MaterialButton calendar,
      AppCompatImageView header, AppCompatImageView list, AppCompatTextView title, AppCompatTextView root,
      AppCompatTextView subtitle, AppCompatTextView caption, AppCompatTextView picker,
      AppCompatTextView icon, AppCompatTextView footer) {
    this.container = container;
    this.calendar = calendar;
    this.header = header;
    this.list = list;
    this.title = title;
    this.root = root;
    this.subtitle = subtitle;
    this.caption = caption;
    this.picker = picker;
    this.icon = icon;
    this.footer = footer;
  }

  /**
   * Here root holds a ProgressBar and subtitle and caption hold AutoCompleteTextViews. picker gets
   * an AppCompatEditText, and icon, header and list get CustomTextFields.
   */
  public FormBinding(ConstraintLayout ignoredRoot, ButtonBinding container, c_2 calendar,
      AppCompatEditText picker, CustomTextField icon, CustomTextField header, CustomTextField list,
      item.DayItemBinding footer, ProgressBar root, AutoCompleteTextView subtitle,
      AppCompatTextView title, AutoCompleteTextView caption) {
    this.container = container;
    this.calendar = calendar;
    this.picker = picker;
    this.icon = icon;
    this.header = header;
    this.list = list;
    this.footer = footer;
    this.root = root;
    this.subtitle = subtitle;
    this.title = title;
    this.caption = caption;
  }

  /**
   * The only constructor that stores IncludeCardBinding values (in list and footer) and an
   * AppCompatCheckBox (in icon).
   */
  public FormBinding(ConstraintLayout ignoredRoot, ConstraintLayout container, c_2 calendar,
      AppCompatTextView title, ButtonBinding picker, AppCompatImageView header, AppCompatCheckBox icon,
      IncludeCardBinding list, IncludeCardBinding footer, AppCompatTextView root,
      AppCompatTextView subtitle, AppCompatTextView caption) {
    this.container = container;
    this.calendar = calendar;
    this.title = title;
    this.picker = picker;
    this.header = header;
    this.icon = icon;
    this.list = list;
    this.footer = footer;
    this.root = root;
    this.subtitle = subtitle;
    this.caption = caption;
  }
}
