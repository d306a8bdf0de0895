package databinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.compat.FragmentKycPassportBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;
import com.google.android.material.imageview.ShapeableImageView;

// Holds fragment_payment_proof_upload (inflate), and the remittance profile details screen and item_profile_details row, which their callers bind.
/**
 * Each constructor or binder fills only its own layout's fields; the others stay null.
 * primaryProof, firstProofLayout and firstProofImage are names other callers use for
 * transactionPreview1 and its image; likewise for the second preview.
 */
public final class BankDetailBinding {
  public ConstraintLayout root;
  // remittance profile details
  public QrCodeViewBinding qrCode;
  public AppCompatImageView addressProofImage;
  public AppCompatTextView addressText;
  public AppCompatTextView workPermitNumberText;
  public AppCompatTextView idTypeText;
  public AppCompatTextView idNumberText;
  public AppCompatTextView postalCodeText;
  // item_profile_details
  public ConstraintLayout itemContainer;
  public AppCompatImageView editIconView;
  public AppCompatImageView startIconView;
  public ShapeableImageView passportImageView;
  public AppCompatTextView labelTextView;
  public AppCompatTextView valueTextView;
  // fragment_payment_proof_upload
  public QrCodeViewBinding includeQr;
  public MaterialButton button;
  public FragmentKycPassportBinding transactionPreview1;
  public FragmentKycPassportBinding transactionPreview2;
  public FragmentKycPassportBinding primaryProof;
  public FragmentKycPassportBinding secondaryProof;
  public FragmentKycPassportBinding firstProofLayout;
  public FragmentKycPassportBinding secondProofLayout;
  public ShapeableImageView firstProofImage;
  public ShapeableImageView secondProofImage;
  public AppCompatImageView ivDeleteTransactionImage1;
  public AppCompatImageView ivDeleteTransactionImage2;
  public ProgressBar progressBar;

  private BankDetailBinding(ConstraintLayout root) {
    this.root = root;
  }

  public BankDetailBinding(ConstraintLayout root, QrCodeViewBinding qrCode,
      AppCompatImageView addressProofImage, AppCompatTextView addressText,
      AppCompatTextView workPermitNumberText, AppCompatTextView idTypeText,
      AppCompatTextView idNumberText, AppCompatTextView postalCodeText) {
    this.root = root;
    this.qrCode = qrCode;
    this.addressProofImage = addressProofImage;
    this.addressText = addressText;
    this.workPermitNumberText = workPermitNumberText;
    this.idTypeText = idTypeText;
    this.idNumberText = idNumberText;
    this.postalCodeText = postalCodeText;
  }

  public BankDetailBinding(ConstraintLayout root, ConstraintLayout itemContainer,
      AppCompatImageView editIconView, AppCompatImageView startIconView,
      ShapeableImageView passportImageView, AppCompatTextView labelTextView,
      AppCompatTextView valueTextView) {
    this.root = root;
    this.itemContainer = itemContainer;
    this.editIconView = editIconView;
    this.startIconView = startIconView;
    this.passportImageView = passportImageView;
    this.labelTextView = labelTextView;
    this.valueTextView = valueTextView;
  }

  public static BankDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_proof_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Gives a slot's delete the slot's id; re-added so that the slot's layout (and its group, which
   * shows the delete with the loaded proof) finds it under that id.
   */
  private static void renameInSlot(View delete, int id) {
    ViewGroup slot = (ViewGroup) delete.getParent();
    int index = slot.indexOfChild(delete);
    slot.removeViewAt(index);
    delete.setId(id);
    slot.addView(delete, index);
  }

  /** Binds fragment_payment_proof_upload. */
  public static BankDetailBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.includeQr;
      View includeQr = ViewBindings.findChildViewById(rootView, id);
      if (includeQr == null) break missingId;
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) break missingId;
      id = R.id.transactionPreview1;
      View transactionPreview1 = ViewBindings.findChildViewById(rootView, id);
      if (transactionPreview1 == null) break missingId;
      id = R.id.transactionPreview2;
      View transactionPreview2 = ViewBindings.findChildViewById(rootView, id);
      if (transactionPreview2 == null) break missingId;
      id = R.id.ivDeleteTransactionImage;
      AppCompatImageView ivDeleteTransactionImage1 = ViewBindings.findChildViewById(transactionPreview1, id);
      if (ivDeleteTransactionImage1 == null) break missingId;
      renameInSlot(ivDeleteTransactionImage1, R.id.ivDeleteTransactionImage1);
      id = R.id.ivDeleteTransactionImage;
      AppCompatImageView ivDeleteTransactionImage2 = ViewBindings.findChildViewById(transactionPreview2, id);
      if (ivDeleteTransactionImage2 == null) break missingId;
      renameInSlot(ivDeleteTransactionImage2, R.id.ivDeleteTransactionImage2);
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) break missingId;
      BankDetailBinding binding = new BankDetailBinding((ConstraintLayout) rootView);
      binding.includeQr = QrCodeViewBinding.bind(includeQr);
      binding.button = button;
      binding.transactionPreview1 =
          FragmentKycPassportBinding.bindTransactionPreview(transactionPreview1);
      binding.transactionPreview2 =
          FragmentKycPassportBinding.bindTransactionPreview(transactionPreview2);
      binding.primaryProof = binding.transactionPreview1;
      binding.secondaryProof = binding.transactionPreview2;
      binding.firstProofLayout = binding.transactionPreview1;
      binding.secondProofLayout = binding.transactionPreview2;
      binding.firstProofImage = binding.transactionPreview1.imageView;
      binding.secondProofImage = binding.transactionPreview2.imageView;
      binding.ivDeleteTransactionImage1 = ivDeleteTransactionImage1;
      binding.ivDeleteTransactionImage2 = ivDeleteTransactionImage2;
      binding.progressBar = progressBar;
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
