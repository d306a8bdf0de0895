/*
 * Holds a fast scroller, builds a ScrollHelper on the first request, and returns that same helper
 * on every later call.
 */
package app.scroll;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.common.reflect.m_2;

import scrolling.ScrollHelper;

public abstract class FastScrollBase {
    public FastScroller scroller;
    public ScrollHelper helper;

    public final ScrollHelper getOrCreateHelper() {
        if (this.helper == null) {
            // The cast ties this base to ScrollViewHolder, so any other subclass throws
            // ClassCastException here. startView is read only on the first call, so replacing it
            // later does not reach the cached helper.
            this.helper = new ScrollHelper(1, new m_2(((ScrollViewHolder) this).startView));
        }
        return this.helper;
    }
}
