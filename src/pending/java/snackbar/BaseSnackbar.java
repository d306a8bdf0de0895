package snackbar;

/**
 * Declares no members of its own; all behaviour comes from BaseBar.
 */
public abstract class BaseSnackbar extends BaseBar {
}
