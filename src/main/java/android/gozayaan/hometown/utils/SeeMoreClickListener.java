/*
 * Toggles a list between its end and its start when an arrow is tapped, using the arrow's own
 * rotationX as the only state, where 180 means the end is shown. Each tap logs a Segment event,
 * then scrolls whichever of the RecyclerView and NestedScrollView is non-null. It then reports the
 * direction together with the origin and flips the arrow to match.
 */
package android.gozayaan.hometown.utils;

import android.gozayaan.hometown.data.models.local.FragmentOrigin;
import android.gozayaan.hometown.data.utils.SegmentEventKt;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.segment.analytics.Properties;

public final class SeeMoreClickListener implements View.OnClickListener {

    public final View arrowView;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;
    public final FragmentOrigin origin;
    @Override
    public void onClick(View v) {
        View arrowView = this.arrowView;
        Properties properties = new Properties();
        SegmentEventKt.seeMoreScrollButtonEvent(properties);

        // Any exception in the scroll steps is swallowed before the arrow is rotated, so the
        // rotation stays as it was and the next tap repeats the same direction.
        try {
            float arrowRotation = arrowView.getRotationX();
            RecyclerView recyclerView = this.recyclerView;
            NestedScrollView scrollView = this.scrollView;
            FragmentOrigin origin = this.origin;
            // A flipped arrow means the end is shown: go back to the top.
            if (arrowRotation == 180F) {
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }

                if (recyclerView != null) {
                    recyclerView.scheduleLayoutAnimation();
                }
                if (scrollView != null) {
                    // Subtracting the current offsets scrolls to (0, 0); for example, a scrollY of
                    // 600 gives a dy of -600.
                    scrollView.smoothScrollBy(0 - scrollView.getScrollX(), 0 - scrollView.getScrollY());
                }
                HometownUtilsKt.setSegmentScrollEvent(false, origin);
                arrowView.setRotationX(0F);
            } else {
                HometownUtilsKt.setSegmentScrollEvent(true, origin);
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    // Targets the last adapter position, for example 9 for 10 items.
                    recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                    recyclerView.scheduleLayoutAnimation();
                }

                if (scrollView != null) {
                    // getChildAt(0) is null when the scroll view is empty, which throws and is
                    // caught below, skipping the arrow flip.
                    View childView = scrollView.getChildAt(0);
                    int newViewHeight = childView.getHeight();
                    // Uses the child's full height as the target offset, which lies at or past the
                    // bottom. For example, with a height of 2000 and a scrollY of 300 the request
                    // is a dy of 1700.
                    scrollView.smoothScrollBy(0 - scrollView.getScrollX(), newViewHeight - scrollView.getScrollY());
                }

                arrowView.setRotationX(180F);
            }
        } catch (Exception ignored) {
        }

    }

    public SeeMoreClickListener(View arrowView, RecyclerView recyclerView,
                                NestedScrollView scrollView,
                                FragmentOrigin origin) {
        this.arrowView = arrowView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.origin = origin;
    }

}
