package snackbar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Declares no members of its own; all behaviour comes from BaseCallback.
 */
public abstract class BaseSnackbar extends BaseTransientBottomBar.BaseCallback<Snackbar> {
}
