package app.compat;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import app.databinding.wrapper.ButtonBinding;
import cards.IncludeCardBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.imageview.ShapeableImageView;

// Holds fragment_kyc_upload_passport_picture (inflate), layout_transaction_preview (bindTransactionPreview) and six screens their fragments bind.
/**
 * Each constructor or binder fills only the fields of its own layout; the others stay null.
 */
public final class FragmentKycPassportBinding {
  public ConstraintLayout root;
  /** The policy web view's and transaction preview's bar; the upload screen's picture bar. */
  public ProgressBar progressBar;
  // policy web view
  public c_2 includeBinding;
  public WebView webView;
  // booking success and HitPay failure dialogs
  public MaterialButton btnViewBooking;
  public MaterialButton btnHome;
  public ImageView ivClose;
  public AppCompatTextView txtDescription;
  // NETS card added
  public c_2 qrCode;
  public ButtonBinding button;
  public IncludeCardBinding includeCard;
  /** Also the NETS card removal dialog's progressCircular. */
  public LinearLayout loadingLayout;
  // NETS card removal dialog
  public MaterialButton btnConfirm;
  public MaterialButton btnCancel;
  public AppCompatImageView tvDelete;
  public LinearLayout progressCircular;
  // send reason form and passport picture upload
  public ButtonBinding buttonBinding;
  public QrCodeViewBinding qrCodeBinding;
  public AutoCompleteTextView reasonInput;
  public AutoCompleteTextView sourceInput;
  /** The item click listener's names for sourceInput and reasonInput. */
  public AutoCompleteTextView sourceDropdown;
  public AutoCompleteTextView sendReasonDropdown;
  public PassportPicture passportPictureBinding;
  /** The upload callback's name for passportPictureBinding. */
  public PassportPicture dayBinding;
  public ProgressBar passportPictureProgressBar;
  // transaction preview include (payment proof upload)
  public ShapeableImageView imageView;
  public ConstraintLayout layout;
  public Group groupTransactionPreview;
  /** The proof image listener's name for groupTransactionPreview. */
  public Group group;

  /** Policy web view: toolbar, web view and loading bar. */
  public FragmentKycPassportBinding(ConstraintLayout root, c_2 includeBinding, WebView webView,
      ProgressBar progressBar) {
    this.root = root;
    this.includeBinding = includeBinding;
    this.webView = webView;
    this.progressBar = progressBar;
  }

  /** Booking success and HitPay failure dialogs. */
  public FragmentKycPassportBinding(ConstraintLayout root, MaterialButton btnViewBooking,
      MaterialButton btnHome, ImageView ivClose, AppCompatTextView txtDescription) {
    this.root = root;
    this.btnViewBooking = btnViewBooking;
    this.btnHome = btnHome;
    this.ivClose = ivClose;
    this.txtDescription = txtDescription;
  }

  /** NETS card added: toolbar, button, card include and loading layout. */
  public FragmentKycPassportBinding(ConstraintLayout root, c_2 qrCode, ButtonBinding button,
      IncludeCardBinding includeCard, LinearLayout loadingLayout) {
    this.root = root;
    this.qrCode = qrCode;
    this.button = button;
    this.includeCard = includeCard;
    this.loadingLayout = loadingLayout;
  }

  /** NETS card removal dialog; progressCircular is also kept as loadingLayout. */
  public FragmentKycPassportBinding(ConstraintLayout root, MaterialButton btnConfirm,
      MaterialButton btnCancel, AppCompatImageView tvDelete, LinearLayout progressCircular) {
    this.root = root;
    this.btnConfirm = btnConfirm;
    this.btnCancel = btnCancel;
    this.tvDelete = tvDelete;
    this.progressCircular = progressCircular;
    this.loadingLayout = progressCircular;
  }

  /** Send reason form, and the passport upload screen when passportPictureBinding is set. */
  public FragmentKycPassportBinding(ConstraintLayout root, ButtonBinding buttonBinding,
      QrCodeViewBinding qrCodeBinding, AutoCompleteTextView reasonInput,
      AutoCompleteTextView sourceInput) {
    this.root = root;
    this.buttonBinding = buttonBinding;
    this.qrCodeBinding = qrCodeBinding;
    this.reasonInput = reasonInput;
    this.sourceInput = sourceInput;
    this.sourceDropdown = sourceInput;
    this.sendReasonDropdown = reasonInput;
  }

  /** Transaction preview include: image, tap target, preview group and loading bar. */
  public FragmentKycPassportBinding(ConstraintLayout root, ShapeableImageView imageView,
      ConstraintLayout layout, Group groupTransactionPreview, ProgressBar progressBar) {
    this.root = root;
    this.imageView = imageView;
    this.layout = layout;
    this.groupTransactionPreview = groupTransactionPreview;
    this.group = groupTransactionPreview;
    this.progressBar = progressBar;
  }

  /** Binds an included layout_transaction_preview. */
  public static FragmentKycPassportBinding bindTransactionPreview(View rootView) {
    int id;
    missingId: {
      id = R.id.imageView;
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) break missingId;
      // the slot's root, under its include's id
      ConstraintLayout layout = (ConstraintLayout) rootView;
      id = R.id.groupTransactionPreview;
      Group groupTransactionPreview = ViewBindings.findChildViewById(rootView, id);
      if (groupTransactionPreview == null) break missingId;
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) break missingId;
      return new FragmentKycPassportBinding((ConstraintLayout) rootView, imageView, layout,
          groupTransactionPreview, progressBar);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  public static FragmentKycPassportBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_kyc_upload_passport_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds fragment_kyc_upload_passport_picture. */
  public static FragmentKycPassportBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.buttonBinding;
      View buttonView = ViewBindings.findChildViewById(rootView, id);
      if (buttonView == null) break missingId;
      ButtonBinding buttonBinding = new ButtonBinding(27, (MaterialButton) buttonView);
      id = R.id.passportPictureBinding;
      View pictureView = ViewBindings.findChildViewById(rootView, id);
      if (pictureView == null) break missingId;
      PassportPicture passportPictureBinding = PassportPicture.bind(pictureView);
      id = R.id.passportPictureProgressBar;
      ProgressBar passportPictureProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (passportPictureProgressBar == null) break missingId;
      id = R.id.qrCodeBinding;
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) break missingId;
      QrCodeViewBinding qrCodeBinding = QrCodeViewBinding.bind(toolbarView);
      FragmentKycPassportBinding binding = new FragmentKycPassportBinding(
          (ConstraintLayout) rootView, buttonBinding, qrCodeBinding, null, null);
      binding.passportPictureBinding = passportPictureBinding;
      binding.dayBinding = passportPictureBinding;
      binding.passportPictureProgressBar = passportPictureProgressBar;
      binding.progressBar = passportPictureProgressBar;
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  // Holds layout_passport_picture, the picture card of the passport upload screen.
  public static final class PassportPicture {
    public final ConstraintLayout root;
    public final AppCompatTextView title;
    public final AppCompatImageView ivWpImage;
    public final LinearLayoutCompat llSelectFile;
    public final MaterialButton btnSelectFile;
    /** The upload callback's name for llSelectFile. */
    public final LinearLayoutCompat dayLayout;

    public PassportPicture(ConstraintLayout root, AppCompatTextView title,
        AppCompatImageView ivWpImage, LinearLayoutCompat llSelectFile,
        MaterialButton btnSelectFile) {
      this.root = root;
      this.title = title;
      this.ivWpImage = ivWpImage;
      this.llSelectFile = llSelectFile;
      this.dayLayout = llSelectFile;
      this.btnSelectFile = btnSelectFile;
    }

    public static PassportPicture bind(View rootView) {
      int id;
      missingId: {
        id = R.id.title;
        AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) break missingId;
        id = R.id.ivWpImage;
        AppCompatImageView ivWpImage = ViewBindings.findChildViewById(rootView, id);
        if (ivWpImage == null) break missingId;
        id = R.id.llSelectFile;
        LinearLayoutCompat llSelectFile = ViewBindings.findChildViewById(rootView, id);
        if (llSelectFile == null) break missingId;
        id = R.id.btnSelectFile;
        MaterialButton btnSelectFile = ViewBindings.findChildViewById(rootView, id);
        if (btnSelectFile == null) break missingId;
        return new PassportPicture((ConstraintLayout) rootView, title, ivWpImage, llSelectFile,
            btnSelectFile);
      }
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(id));
    }
  }
}
