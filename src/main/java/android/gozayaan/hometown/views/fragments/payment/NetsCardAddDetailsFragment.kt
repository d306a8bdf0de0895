/*
 * Inflates the card details layout, confirms that each required child view is present and keeps
 * four of them in detailsBinding, then styles the toolbar, wires clicks and hooks a
 * YouTubePlayerView to the view lifecycle. detailsBinding is set at the end of onCreateView and
 * cleared in onDestroyView. Both onViewCreated and onClick dereference it with !!, so they must
 * only run while the view exists. One OnClickListener, this fragment, serves four views and tells
 * them apart by view id.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setTextColorRes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import androidx.core.content.ContextCompat as ContextColors
import views.ViewFinder as ViewLookup
import app.ui.player.YouTubeVideoLoader
import app.databinding.wrapper.ButtonBinding

class NetsCardAddDetailsFragment : BaseFragment(), View.OnClickListener {
    val videoId: String = "y6oMutwJQCw"
    /**
     * Null before onCreateView succeeds and again after onDestroyView; a failed lookup in
     * onCreateView throws before the assignment, so it also stays null in that case.
     */
    private var detailsBinding: G1_2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_nets_card_add_details, container, false)
        // Every child view is required; the first missing one is reported by its resource name.
        var id = R.id.ivCard
        // Each id is stored before its lookup, so when a lookup returns null the variable still
        // names that view for the exception at the bottom; for example, with ivCard found but
        // clContent missing, id ends as R.id.clContent.
        if (ViewLookup.findChildViewById<AppCompatImageView>(view, id) != null) {
            id = R.id.clContent
            if (ViewLookup.findChildViewById<ConstraintLayout>(view, id) != null) {
                id = R.id.layoutToolbar
                val toolbarView = ViewLookup.findChildViewById<View>(view, id)
                if (toolbarView != null) {
                    // The toolbar wrapper is built as soon as its view is found, before the later
                    // checks; if one of those fails, it is dropped along with the thrown
                    // exception.
                    val toolbar = c_2.a(toolbarView)
                    id = R.id.ivStepOne
                    if (ViewLookup.findChildViewById<AppCompatImageView>(view, id) != null) {
                        id = R.id.ivStepTwo
                        if (ViewLookup.findChildViewById<AppCompatImageView>(view, id) != null) {
                            id = R.id.layoutButton
                            val buttonView = ViewLookup.findChildViewById<View>(view, id)
                            if (buttonView != null) {
                                // The cast needs a MaterialButton at layoutButton; another view
                                // type there throws ClassCastException here rather than the
                                // missing-view exception.
                                val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
                                id = R.id.progressBar
                                if (ViewLookup.findChildViewById<ProgressBar>(view, id) != null) {
                                    id = R.id.tvDescription
                                    if (ViewLookup.findChildViewById<AppCompatTextView>(view, id) != null) {
                                        id = R.id.tvStepOne
                                        if (ViewLookup.findChildViewById<AppCompatTextView>(view, id) != null) {
                                            id = R.id.tvStepTwo
                                            if (ViewLookup.findChildViewById<AppCompatTextView>(view, id) != null) {
                                                id = R.id.tvTitle
                                                if (ViewLookup.findChildViewById<AppCompatTextView>(view, id) != null) {
                                                    id = R.id.viewDividerOne
                                                    if (ViewLookup.findChildViewById<View>(view, id) != null) {
                                                        id = R.id.viewDividerTwo
                                                        if (ViewLookup.findChildViewById<View>(view, id) != null) {
                                                            id = R.id.youtubePlayerView
                                                            val youTubePlayerView =
                                                                ViewLookup.findChildViewById<YouTubePlayerView>(view, id)
                                                            if (youTubePlayerView != null) {
                                                                // The layout's root must be a ConstraintLayout, or
                                                                // this cast throws.
                                                                val layout = view as ConstraintLayout
                                                                // Only the root, toolbar wrapper, button wrapper and
                                                                // player view are kept; the other lookups serve only
                                                                // as presence checks.
                                                                detailsBinding = G1_2(
                                                                    layout,
                                                                    toolbar,
                                                                    buttonBinding,
                                                                    youTubePlayerView,
                                                                    23
                                                                )
                                                                return layout
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName yields the full
        // package:type/entry name of the id held at that moment.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detailsBinding!!.let { binding ->
            val button = (binding.c as ButtonBinding).button as MaterialButton
            val toolbar = binding.b as c_2
            val ivClose = toolbar.c as AppCompatImageView
            val backLayout = toolbar.d as LinearLayoutCompat
            val tvSubtitle = toolbar.f as AppCompatTextView
            // These four views share this fragment as listener, so onClick must match each one by
            // its id.
            val views = listOf(
                button,
                ivClose,
                tvSubtitle,
                backLayout
            )
            setOnClickListenerForAll(views, this)
            // ContextCompat.getColorStateList can return null, in which case neither image is
            // tinted and the rest of the setup still runs.
            ContextColors.getColorStateList(requireContext(), R.color.textPrimaryColor)
                ?.let { tintList ->
                    (toolbar.b as AppCompatImageView).imageTintList = tintList
                    ivClose.imageTintList = tintList
                }
            (toolbar.a as ConstraintLayout).setBackgroundResource(R.color.backgroundPrimaryColor)
            // Title and subtitle use textPrimaryColor, the same color as the tinted icons, over
            // the backgroundPrimaryColor set on the toolbar root.
            val tvToolbarTitle = toolbar.h as AppCompatTextView
            tvToolbarTitle.text =
                getString(R.string.title_payment_method)
            tvToolbarTitle.setTextColorRes(R.color.textPrimaryColor)
            tvSubtitle.setTextColorRes(R.color.textPrimaryColor)
            button.text =
                requireContext().getString(R.string.title_continue)

            // Registered as a lifecycle observer so the player receives this fragment's view
            // lifecycle events.
            viewLifecycleOwner.lifecycle.addObserver(binding.d as YouTubePlayerView)
            // A new listener is attached to the player of each new view hierarchy, since
            // onViewCreated runs once per onCreateView.
            val listener = YouTubeVideoLoader(this, 1)
            (binding.d as YouTubePlayerView).addYouTubePlayerListener(listener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the hierarchy is gone; any onClick after this point would
        // throw on the !! dereference.
        detailsBinding = null
    }

    override fun onClick(v: View?) {
        detailsBinding!!.let { binding ->
            val toolbar = binding.b as c_2
            // A null view has a null id and matches no branch, so the click is ignored. The close
            // icon forwards to the subtitle, so both end at paymentTncFragment. Continue leaves the
            // guide as the back layout does.
            when (v?.id) {
                (toolbar.c as AppCompatImageView).id -> {
                    (toolbar.f as AppCompatTextView).performClick()
                }

                (toolbar.d as LinearLayoutCompat).id, (binding.c as ButtonBinding).button.id -> {
                    // getNavController may return null, in which case ?. skips the call and the
                    // click does nothing.
                    this@NetsCardAddDetailsFragment.getNavController()?.handleDeepLink(
                        requireActivity(),
                    )
                }

                (toolbar.f as AppCompatTextView).id -> {
                    // Passes the controller, the paymentTncFragment id and no argument bundle to
                    // a_2.w; a null controller skips the call.
                    this@NetsCardAddDetailsFragment.getNavController()?.let { navController ->
                        a_2.w(navController, R.id.paymentTncFragment, null)
                    }
                }
            }
        }
    }
}
