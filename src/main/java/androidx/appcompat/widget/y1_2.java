package androidx.appcompat.widget;

import android.view.View;

// Holds the KYC address form and the profile status row (item views set one by one); not bound by layout name.
/**
 * A holder whose seven slots callers fill either through the constructor or one by one, so they
 * are typed Object, left open, and cast when read.
 */
public final class y1_2 {
  public Object a;
  public Object b;
  public Object c;
  public Object d;
  public Object e;
  public Object f;
  public Object g;

  public y1_2() {
  }

  /** The layout root is dropped; a to g take the seven children in order. */
  public y1_2(View ignoredRoot, Object a, Object b, Object c, Object d, Object e, Object f,
      Object g) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
  }
}
