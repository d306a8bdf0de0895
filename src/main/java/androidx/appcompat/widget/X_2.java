package androidx.appcompat.widget;

import android.view.View;

/**
 * An accessibility page command: move the given pager on by one page.
 */
public interface X_2 {
    boolean advancePage(View view);
}
