package com.google.android.material.datepicker;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_toolbar, the screens' shared toolbar include.
/**
 * Screens read the toolbar's views under several names; each group below holds one view. The
 * typed a to h hide c_2's Object fields, which hold the same views.
 */
public final class QrCodeViewBinding extends c_2 {
  public final ConstraintLayout a;
  public final ConstraintLayout root;
  public final ConstraintLayout rootLayout;
  public final ConstraintLayout container;
  public final AppCompatImageView b;
  public final AppCompatImageView ivIcon;
  public final AppCompatImageView icon;
  public final AppCompatImageView startIcon;
  /** The help icon beside the help text. */
  public final AppCompatImageView c;
  public final AppCompatImageView ivClose;
  public final AppCompatImageView backIcon;
  public final AppCompatImageView arrow;
  public final AppCompatImageView endIcon;
  public final LinearLayoutCompat d;
  public final LinearLayoutCompat llBack;
  public final LinearLayoutCompat options;
  public final LinearLayoutCompat actionContainer;
  /** The action text, such as the QR sheet's download link. */
  public final AppCompatTextView e;
  public final AppCompatTextView f;
  public final AppCompatTextView tvHelp;
  public final AppCompatTextView subtitle;
  public final AppCompatTextView actionText;
  /** The language label beside the help text. */
  public final AppCompatTextView g;
  public final AppCompatTextView h;
  public final AppCompatTextView tvTitle;
  public final AppCompatTextView title;
  public final AppCompatTextView titleText;

  public QrCodeViewBinding(ConstraintLayout root, AppCompatImageView ivIcon,
      AppCompatImageView ivClose, LinearLayoutCompat llBack, AppCompatTextView tvDownload,
      AppCompatTextView tvHelp, AppCompatTextView tvLanguage, AppCompatTextView tvTitle) {
    super(root, ivIcon, ivClose, llBack, tvDownload, tvHelp, tvLanguage, tvTitle);
    this.a = root;
    this.root = root;
    this.rootLayout = root;
    this.container = root;
    this.b = ivIcon;
    this.ivIcon = ivIcon;
    this.icon = ivIcon;
    this.startIcon = ivIcon;
    this.c = ivClose;
    this.ivClose = ivClose;
    this.backIcon = ivClose;
    this.arrow = ivClose;
    this.endIcon = ivClose;
    this.d = llBack;
    this.llBack = llBack;
    this.options = llBack;
    this.actionContainer = llBack;
    this.e = tvDownload;
    this.f = tvHelp;
    this.tvHelp = tvHelp;
    this.subtitle = tvHelp;
    this.actionText = tvHelp;
    this.g = tvLanguage;
    this.h = tvTitle;
    this.tvTitle = tvTitle;
    this.title = tvTitle;
    this.titleText = tvTitle;
  }

  public static QrCodeViewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivIcon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) break missingId;
      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) break missingId;
      id = R.id.llBack;
      LinearLayoutCompat llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) break missingId;
      id = R.id.tvDownload;
      AppCompatTextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) break missingId;
      id = R.id.tvHelp;
      AppCompatTextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) break missingId;
      id = R.id.tvLanguage;
      AppCompatTextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) break missingId;
      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) break missingId;
      return new QrCodeViewBinding((ConstraintLayout) rootView, ivIcon, ivClose, llBack,
          tvDownload, tvHelp, tvLanguage, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
