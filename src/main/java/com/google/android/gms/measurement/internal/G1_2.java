package com.google.android.gms.measurement.internal;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

// Holds item_help_contact (w), item_carrier (B), layout_route_tabs (x) and the merged screen bindings built by the constructors.
/**
 * Many small layouts share this holder, so a to d are typed Object and callers cast them. kind
 * is the number the caller passed to tell the layouts apart.
 */
public final class G1_2 {
  public final Object a;
  public final Object b;
  public final Object c;
  public final Object d;
  public final int kind;
  // Names some callers use for the remittance history's b, c and d, and the holiday page's c.
  public ProgressBar progressBar;
  public RecyclerView recyclerView;
  public AppCompatTextView emptyText;
  public AppCompatTextView urlText;

  /** Three views: b, c and d take them in order and a stays null. */
  public G1_2(Object b, Object c, Object d, int kind) {
    this.a = null;
    this.b = b;
    this.c = c;
    this.d = d;
    this.kind = kind;
  }

  /** A root and three views: a takes the root, b to d the views. */
  public G1_2(Object a, Object b, Object c, Object d, int kind) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.kind = kind;
  }

  /** Remittance history: progress bar, list and empty text. */
  public G1_2(ConstraintLayout root, ProgressBar progressBar, RecyclerView recyclerView,
      AppCompatTextView emptyText, int kind) {
    this((Object) root, progressBar, recyclerView, emptyText, kind);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
  }

  /** Singapore holidays page: close button, title (which shows the page's URL) and web view. */
  public G1_2(ConstraintLayout root, AppCompatImageView closeButton, AppCompatTextView urlText,
      WebView webView, int kind) {
    this((Object) root, closeButton, urlText, webView, kind);
    this.urlText = urlText;
  }

  /** Binds an included item_help_contact: b is its root, c the icon and d the text. */
  public static G1_2 w(View rootView) {
    int id;
    missingId: {
      id = R.id.ivContactIcon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) break missingId;
      id = R.id.tvContactInfo;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) break missingId;
      return new G1_2((ConstraintLayout) rootView, icon, text, 18);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  /** Inflates item_carrier into parent, unattached: b is its root, c the logo, d the name. */
  public static G1_2 B(LayoutInflater inflater, ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.item_carrier, parent, false);
    int id;
    missingId: {
      id = R.id.ivCarrierLogo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) break missingId;
      id = R.id.tvCarrierName;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) break missingId;
      return new G1_2((ConstraintLayout) rootView, logo, name, 30);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  /** Binds an included layout_route_tabs. */
  public static RouteTabs x(View rootView) {
    int id;
    missingId: {
      id = R.id.tvOutboundTab;
      AppCompatTextView outbound = ViewBindings.findChildViewById(rootView, id);
      if (outbound == null) break missingId;
      id = R.id.tvReturnTab;
      AppCompatTextView inbound = ViewBindings.findChildViewById(rootView, id);
      if (inbound == null) break missingId;
      return new RouteTabs((ConstraintLayout) rootView, outbound, inbound);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  /** The two leg tabs of layout_route_tabs: b is the bar, c the outbound tab, d the return tab. */
  public static final class RouteTabs {
    public final ConstraintLayout b;
    public final AppCompatTextView c;
    public final AppCompatTextView d;

    public RouteTabs(ConstraintLayout b, AppCompatTextView c, AppCompatTextView d) {
      this.b = b;
      this.c = c;
      this.d = d;
    }
  }
}
