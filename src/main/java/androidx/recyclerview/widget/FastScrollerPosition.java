package androidx.recyclerview.widget;

/**
 * Moves a RecyclerView fast scroller's thumbs to the list's scroll offsets, through the scroller's
 * own update (the scroller class is package-private in the library).
 */
public final class FastScrollerPosition {
    private FastScrollerPosition() {
    }

    /** fastScroller must be a FastScroller, or the cast throws. */
    public static void update(Object fastScroller, int offsetX, int offsetY) {
        ((FastScroller) fastScroller).updateScrollPosition(offsetX, offsetY);
    }
}
