package bindings;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.google.android.gms.measurement.internal.G1_2;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

// Holds layout_date_bar (bind) and the help screen, which its fragment binds.
/**
 * Each constructor fills only its own layout's fields; the others stay null.
 */
public final class AirportInfoBinding {
  public ConstraintLayout root;
  // help screen
  public ConstraintLayout callItem;
  public G1_2 messengerItem;
  public G1_2 whatsappItem;
  public c_2 faqSection;
  public FloatingActionButton fab;
  public View regionDivider;
  public NestedScrollView scrollView;
  public RecyclerView faqList;
  public RecyclerView videoList;
  public AppCompatTextView versionText;
  public AppCompatTextView faqRow;
  public AppCompatTextView regionLabel;
  // layout_date_bar
  public ConstraintLayout departureDateView;
  public AppCompatImageView startDateIcon;
  public AppCompatTextView startDateText;
  public AppCompatImageView startDateArrow;
  public ConstraintLayout returnDateView;
  public AppCompatImageView endDateIcon;
  public AppCompatTextView endDateText;
  public AppCompatImageView endDateArrow;

  public AirportInfoBinding(ConstraintLayout root, ConstraintLayout callItem, G1_2 messengerItem,
      G1_2 whatsappItem, c_2 faqSection, FloatingActionButton fab, View regionDivider,
      NestedScrollView scrollView, RecyclerView faqList, RecyclerView videoList,
      AppCompatTextView versionText, AppCompatTextView faqRow, AppCompatTextView regionLabel) {
    this.root = root;
    this.callItem = callItem;
    this.messengerItem = messengerItem;
    this.whatsappItem = whatsappItem;
    this.faqSection = faqSection;
    this.fab = fab;
    this.regionDivider = regionDivider;
    this.scrollView = scrollView;
    this.faqList = faqList;
    this.videoList = videoList;
    this.versionText = versionText;
    this.faqRow = faqRow;
    this.regionLabel = regionLabel;
  }

  public AirportInfoBinding(ConstraintLayout root, ConstraintLayout departureDateView,
      AppCompatImageView startDateIcon, AppCompatTextView startDateText,
      AppCompatImageView startDateArrow, ConstraintLayout returnDateView,
      AppCompatImageView endDateIcon, AppCompatTextView endDateText,
      AppCompatImageView endDateArrow) {
    this.root = root;
    this.departureDateView = departureDateView;
    this.startDateIcon = startDateIcon;
    this.startDateText = startDateText;
    this.startDateArrow = startDateArrow;
    this.returnDateView = returnDateView;
    this.endDateIcon = endDateIcon;
    this.endDateText = endDateText;
    this.endDateArrow = endDateArrow;
  }

  /** Binds an included layout_date_bar. */
  public static AirportInfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.departureDateView;
      ConstraintLayout departureDateView = ViewBindings.findChildViewById(rootView, id);
      if (departureDateView == null) break missingId;
      id = R.id.startDateIcon;
      AppCompatImageView startDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (startDateIcon == null) break missingId;
      id = R.id.startDateText;
      AppCompatTextView startDateText = ViewBindings.findChildViewById(rootView, id);
      if (startDateText == null) break missingId;
      id = R.id.startDateArrow;
      AppCompatImageView startDateArrow = ViewBindings.findChildViewById(rootView, id);
      if (startDateArrow == null) break missingId;
      id = R.id.returnDateView;
      ConstraintLayout returnDateView = ViewBindings.findChildViewById(rootView, id);
      if (returnDateView == null) break missingId;
      id = R.id.endDateIcon;
      AppCompatImageView endDateIcon = ViewBindings.findChildViewById(rootView, id);
      if (endDateIcon == null) break missingId;
      id = R.id.endDateText;
      AppCompatTextView endDateText = ViewBindings.findChildViewById(rootView, id);
      if (endDateText == null) break missingId;
      id = R.id.endDateArrow;
      AppCompatImageView endDateArrow = ViewBindings.findChildViewById(rootView, id);
      if (endDateArrow == null) break missingId;
      return new AirportInfoBinding((ConstraintLayout) rootView, departureDateView, startDateIcon,
          startDateText, startDateArrow, returnDateView, endDateIcon, endDateText, endDateArrow);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
