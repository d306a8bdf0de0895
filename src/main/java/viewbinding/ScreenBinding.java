/*
 * Holds the views of a ticket list screen layout. inflate inflates the layout and looks up each
 * required child with need, which throws on a missing ID. It wraps two children in LabelBinding
 * and the toolbar view through c_2.a, then builds the instance with the second constructor before
 * setting root. The first constructor takes a different set of view types and is not called from
 * inflate. Several fields are typed loosely so both constructors can fill them.
 */
package viewbinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import components.LabelBinding;
import sections.SectionBinding;

public final class ScreenBinding {
    /** The layout root, kept by inflate. */
    public ConstraintLayout root;
    /**
     * A SectionBinding from the first constructor, a Group from the second; callers cast to
     * whichever was stored.
     */
    public final Object header;
    public final ConstraintLayout container;
    public final View emptyView;
    public final com.google.android.material.datepicker.c_2 toolbar;
    public final View textField;
    public final AppCompatImageView icon;
    public final View closeButton;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView messageView;
    public final AppCompatTextView detailView;
    /**
     * An AppCompatTextView or a LabelBinding depending on the constructor; secondaryLabel works
     * the same way.
     */
    public final Object primaryLabel;
    public final View actionButton;
    public final Object secondaryLabel;
    public final TextView footerView;
    public final View separator;
    /**
     * A ProgressBar from the first constructor, but the completed-tickets RecyclerView from
     * inflate.
     */
    public final View loadingBar;

    /**
     * Neither constructor assigns root, so an instance built directly keeps a null root; the
     * layout argument is not stored.
     */
    public ScreenBinding(ConstraintLayout layout, SectionBinding header, ConstraintLayout container,
            ConstraintLayout emptyView, com.google.android.material.datepicker.c_2 toolbar,
            AppCompatEditText textField, AppCompatImageView icon, AppCompatImageView closeButton,
            ProgressBar progressBar, RecyclerView recyclerView, AppCompatTextView titleView,
            AppCompatTextView subtitleView, AppCompatTextView messageView, AppCompatTextView detailView,
            AppCompatTextView primaryLabel, MaterialButton actionButton, AppCompatTextView secondaryLabel,
            AppCompatTextView footerView, AppCompatTextView separator, ProgressBar loadingBar) {
        this.header = header;
        this.container = container;
        this.emptyView = emptyView;
        this.toolbar = toolbar;
        this.textField = textField;
        this.icon = icon;
        this.closeButton = closeButton;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.messageView = messageView;
        this.detailView = detailView;
        this.primaryLabel = primaryLabel;
        this.actionButton = actionButton;
        this.secondaryLabel = secondaryLabel;
        this.footerView = footerView;
        this.separator = separator;
        this.loadingBar = loadingBar;
    }

    public ScreenBinding(ConstraintLayout layout, ConstraintLayout container,
            com.google.android.material.datepicker.c_2 toolbar, Group header, AppCompatImageView icon,
            LottieAnimationView emptyView, LinearLayoutCompat textField, LinearLayoutCompat closeButton,
            ContentLoadingProgressBar progressBar, RecyclerView recyclerView, RecyclerView loadingBar,
            LabelBinding primaryLabel, LabelBinding secondaryLabel, TextView footerView, AppCompatTextView titleView,
            AppCompatTextView subtitleView, AppCompatTextView messageView, AppCompatTextView detailView,
            View separator, View actionButton) {
        this.container = container;
        this.toolbar = toolbar;
        this.header = header;
        this.icon = icon;
        this.emptyView = emptyView;
        this.textField = textField;
        this.closeButton = closeButton;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.loadingBar = loadingBar;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.footerView = footerView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.messageView = messageView;
        this.detailView = detailView;
        this.separator = separator;
        this.actionButton = actionButton;
    }

    /**
     * Inflates fragment_ticket, the ticket list screen, through the second constructor: the
     * passport banner is container, the tab group header, the summary cards the two labels.
     */
    public static ScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(R.layout.fragment_ticket, parent, attach);
        // Arguments are evaluated left to right, so the first missing ID in this list is the one
        // reported. Position decides the field: header gets the empty-state group, emptyView the
        // Lottie loader, footerView the refund button, loadingBar the completed-tickets list, and
        // separator and actionButton the two tab indicators.
        ScreenBinding binding = new ScreenBinding((ConstraintLayout) view, need(view, R.id.constraintPassport),
                com.google.android.material.datepicker.c_2.a(need(view, R.id.toolbar)), need(view, R.id.groupEmptyStateUi),
                need(view, R.id.ivClosePassportExpiryView), need(view, R.id.loaderTicketFragment),
                need(view, R.id.llNeedHelp), need(view, R.id.llNeedHelpArabic), need(view, R.id.loaderViewCompletedTickets),
                need(view, R.id.rvUpcomingTickets), need(view, R.id.rvCompletedTickets),
                LabelBinding.bind(need(view, R.id.upcomingFlight)), LabelBinding.bind(need(view, R.id.completedFlights)),
                need(view, R.id.btnRefundTickets), need(view, R.id.tvCompletedFlights), need(view, R.id.tvNoTicketFound),
                need(view, R.id.tvUpcomingFlights), need(view, R.id.tvUpdatePassport),
                need(view, R.id.completedTabIndicator), need(view, R.id.upcomingTabIndicator));
        // Set here because the constructors leave root unset.
        binding.root = (ConstraintLayout) view;
        return binding;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T need(View root, int id) {
        View child = ViewBindings.findChildViewById(root, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) child;
    }
}
