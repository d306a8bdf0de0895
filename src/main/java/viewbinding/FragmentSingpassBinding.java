package viewbinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;

// Holds fragment_singpass: toolbar, the Singpass and manual tabs, the Singpass-only layout and the button.
public final class FragmentSingpassBinding {
  public final ConstraintLayout root;
  public final QrCodeViewBinding qrCodeBinding;
  public final AppCompatTextView tabSingpass;
  public final AppCompatTextView tabManual;
  public final ConstraintLayout layout;
  public final ButtonBinding buttonBinding;

  public FragmentSingpassBinding(ConstraintLayout root, QrCodeViewBinding qrCodeBinding,
      AppCompatTextView tabSingpass, AppCompatTextView tabManual, ConstraintLayout layout,
      ButtonBinding buttonBinding) {
    this.root = root;
    this.qrCodeBinding = qrCodeBinding;
    this.tabSingpass = tabSingpass;
    this.tabManual = tabManual;
    this.layout = layout;
    this.buttonBinding = buttonBinding;
  }

  public static FragmentSingpassBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_singpass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSingpassBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.qrCodeBinding;
      View qrCodeBinding = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeBinding == null) break missingId;
      id = R.id.tabSingpass;
      AppCompatTextView tabSingpass = ViewBindings.findChildViewById(rootView, id);
      if (tabSingpass == null) break missingId;
      id = R.id.tabManual;
      AppCompatTextView tabManual = ViewBindings.findChildViewById(rootView, id);
      if (tabManual == null) break missingId;
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) break missingId;
      id = R.id.buttonBinding;
      View buttonBinding = ViewBindings.findChildViewById(rootView, id);
      if (buttonBinding == null) break missingId;
      return new FragmentSingpassBinding((ConstraintLayout) rootView,
          QrCodeViewBinding.bind(qrCodeBinding), tabSingpass, tabManual, layout,
          new ButtonBinding(27, (MaterialButton) buttonBinding));
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
