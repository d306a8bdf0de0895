package androidx.fragment.app;

/**
 * Runs a fragment manager's own back-press handling, which the library keeps package-private:
 * pending transactions run first, then the back stack is popped, or the press goes on to the
 * dispatcher when there is nothing to pop.
 */
public final class FragmentBackPress {
    private FragmentBackPress() {
    }

    public static void handle(FragmentManager fragmentManager) {
        fragmentManager.handleOnBackPressed();
    }
}
