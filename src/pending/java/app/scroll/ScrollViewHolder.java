/*
 * Concrete FastScrollBase holding a start and an end view; startView feeds the helper that
 * getOrCreateHelper builds.
 */
package app.scroll;

import android.view.View;

public final class ScrollViewHolder extends FastScrollBase {
    public View startView;
    public View endView;
}
