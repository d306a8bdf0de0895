/*
 * Holds a ConstraintLayout root and its icon, title and subtitle views, stored as given by the
 * single constructor with no lookup or null check.
 */
package viewbinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemBinding {
    public final ConstraintLayout root;
    public final AppCompatImageView icon;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;

    public ItemBinding(ConstraintLayout root, AppCompatImageView icon, AppCompatTextView titleView,
            AppCompatTextView subtitleView) {
        this.root = root;
        this.icon = icon;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
