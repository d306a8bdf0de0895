package bindings;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.gms.measurement.internal.G1_2;
import com.google.android.material.datepicker.QrCodeViewBinding;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

// Holds bottom_sheet_transaction_limit (inflate), layout_work_permit_side (bind), and the history, ticket owner, banner details and other bank screens, which their fragments bind.
/**
 * Each constructor or binder fills only its own layout's fields; the others stay null. The ticket
 * owner and banner details screens keep their children by position in first to sixth, typed
 * Object and cast by the caller.
 */
public final class DayItemBinding {
  public ConstraintLayout root;
  // history
  public View header;
  public View regionView;
  public TabLayout tabLayout;
  public AppCompatTextView helpText;
  public ViewPager2 viewPager;
  // ticket owner confirmation and banner details
  public Object first;
  public Object second;
  public Object third;
  public Object fourth;
  public Object fifth;
  public Object sixth;
  // other bank search
  public ButtonBinding buttonBinding;
  /** The bank click listener's name for buttonBinding. */
  public ButtonBinding buttonContainer;
  public QrCodeViewBinding includedLayout;
  public AppCompatEditText searchInput;
  public RecyclerView bankList;
  public AppCompatTextView bankNameText;
  public AppCompatTextView bankNameLabel;
  // bottom_sheet_transaction_limit
  public AppCompatImageView closeIcon;
  public AppCompatTextView dailyTab;
  public AppCompatTextView monthlyTab;
  public AppCompatTextView limitText;
  public G1_2 messengerRow;
  public G1_2 whatsappRow;
  // layout_work_permit_side
  public ShapeableImageView image;
  public ConstraintLayout rlCam;
  public AppCompatTextView tvToolsTxt;

  private DayItemBinding(ConstraintLayout root) {
    this.root = root;
  }

  /** History. */
  public DayItemBinding(ConstraintLayout root, View header, View regionView, TabLayout tabLayout,
      AppCompatTextView helpText, ViewPager2 viewPager) {
    this.root = root;
    this.header = header;
    this.regionView = regionView;
    this.tabLayout = tabLayout;
    this.helpText = helpText;
    this.viewPager = viewPager;
  }

  /** Ticket owner confirmation: toolbar, confirm button, image, the two radios and their group. */
  public DayItemBinding(ConstraintLayout root, QrCodeViewBinding first, ButtonBinding second,
      AppCompatImageView third, RadioButton fourth, RadioButton fifth, RadioGroup sixth) {
    this(root);
    setPositional(first, second, third, fourth, fifth, sixth);
  }

  /** Banner details: banner, close, left and right icons, title and web view. */
  public DayItemBinding(ConstraintLayout root, ShapeableImageView first, AppCompatImageView second,
      AppCompatImageView third, AppCompatImageView fourth, AppCompatTextView fifth,
      WebView sixth) {
    this(root);
    setPositional(first, second, third, fourth, fifth, sixth);
  }

  /** Other bank search. */
  public DayItemBinding(ConstraintLayout root, ButtonBinding buttonBinding,
      QrCodeViewBinding includedLayout, AppCompatEditText searchInput, RecyclerView bankList,
      AppCompatTextView bankNameText, AppCompatTextView bankNameLabel) {
    this.root = root;
    this.buttonBinding = buttonBinding;
    this.buttonContainer = buttonBinding;
    this.includedLayout = includedLayout;
    this.searchInput = searchInput;
    this.bankList = bankList;
    this.bankNameText = bankNameText;
    this.bankNameLabel = bankNameLabel;
  }

  private void setPositional(Object first, Object second, Object third, Object fourth,
      Object fifth, Object sixth) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
  }

  /** Binds an included layout_work_permit_side. */
  public static DayItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) break missingId;
      id = R.id.rlCam;
      ConstraintLayout rlCam = ViewBindings.findChildViewById(rootView, id);
      if (rlCam == null) break missingId;
      id = R.id.tvToolsTxt;
      AppCompatTextView tvToolsTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvToolsTxt == null) break missingId;
      DayItemBinding binding = new DayItemBinding((ConstraintLayout) rootView);
      binding.image = image;
      binding.rlCam = rlCam;
      binding.tvToolsTxt = tvToolsTxt;
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  /** Inflates bottom_sheet_transaction_limit. */
  public static DayItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.bottom_sheet_transaction_limit, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    missingId: {
      id = R.id.closeIcon;
      AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) break missingId;
      id = R.id.dailyTab;
      AppCompatTextView dailyTab = ViewBindings.findChildViewById(rootView, id);
      if (dailyTab == null) break missingId;
      id = R.id.monthlyTab;
      AppCompatTextView monthlyTab = ViewBindings.findChildViewById(rootView, id);
      if (monthlyTab == null) break missingId;
      id = R.id.limitText;
      AppCompatTextView limitText = ViewBindings.findChildViewById(rootView, id);
      if (limitText == null) break missingId;
      id = R.id.messengerRow;
      View messengerRow = ViewBindings.findChildViewById(rootView, id);
      if (messengerRow == null) break missingId;
      id = R.id.whatsappRow;
      View whatsappRow = ViewBindings.findChildViewById(rootView, id);
      if (whatsappRow == null) break missingId;
      DayItemBinding binding = new DayItemBinding((ConstraintLayout) rootView);
      binding.closeIcon = closeIcon;
      binding.dailyTab = dailyTab;
      binding.monthlyTab = monthlyTab;
      binding.limitText = limitText;
      binding.messengerRow = G1_2.w(messengerRow);
      binding.whatsappRow = G1_2.w(whatsappRow);
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
