package com.google.android.material.datepicker;

import android.view.View;

// Holds layout_toolbar (a(view), as a QrCodeViewBinding) and the merged screen bindings built by the two constructors.
/**
 * Several layouts share this holder, so a to h are typed Object and callers cast them. The
 * toolbar that a(view) binds is a QrCodeViewBinding, whose own typed a to h hide these.
 */
public class c_2 {
  public final Object a;
  public final Object b;
  public final Object c;
  public final Object d;
  public final Object e;
  public final Object f;
  public final Object g;
  public final Object h;

  /** a is the layout root; b to h follow the arguments in order. */
  public c_2(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
  }

  /** The layout root is dropped; a to h take the eight children in order. */
  public c_2(View ignoredRoot, Object a, Object b, Object c, Object d, Object e, Object f,
      Object g, Object h) {
    this(a, b, c, d, e, f, g, h);
  }

  /** Binds an included layout_toolbar. */
  public static QrCodeViewBinding a(View rootView) {
    return QrCodeViewBinding.bind(rootView);
  }
}
