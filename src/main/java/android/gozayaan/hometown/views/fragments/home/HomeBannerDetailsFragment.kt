/*
 * Shows the details screen for one home banner: the banner passed as a navigation argument is
 * loaded into an image with Glide, and its HTML details are loaded into a WebView. onCreateView
 * finds each required child view and packs them into a DayItemBinding. The other callbacks cast
 * that binding's positional fields back to view types, so the constructor argument order must
 * match those casts. onViewCreated routes the header icons and title to onClick, and onResume sets
 * the title from the saved language. Taps either open the banner list or go through the deep-link
 * handler.
 */
package android.gozayaan.hometown.views.fragments.home

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.bijoyCampaignDetailsClosedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import bindings.DayItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.segment.analytics.Properties
import views.ViewFinder as ViewFinder
/**
 * Shows a banner image and its HTML details in a WebView. The binding is built in onCreateView and
 * is cleared in onDestroyView.
 */
class HomeBannerDetailsFragment : BaseFragment(), View.OnClickListener {

    /**
     * Non-null only from onCreateView to onDestroyView; onViewCreated, onClick and onResume use
     * binding!!, so they throw if called outside that window.
     */
    private var binding: DayItemBinding? = null

    /**
     * Built lazily from the fragment's arguments through HomeBannerDetailsFragmentArgs.fromBundle,
     * which throws if offerSliderData is absent or null.
     */
    private val navArgs: HomeBannerDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home_banner_details, container, false)
        // Look up each required child view; the first missing one is reported.
        var missingId = R.id.headerLayout
        // headerLayout is only checked for presence; it is not kept in the binding.
        if (ViewFinder.findChildViewById(view, R.id.headerLayout) as ConstraintLayout? != null) {
            missingId = R.id.bannerImage
            val bannerImage = ViewFinder.findChildViewById(view, R.id.bannerImage) as ShapeableImageView?
            if (bannerImage != null) {
                missingId = R.id.closeIcon
                val closeIcon = ViewFinder.findChildViewById(view, R.id.closeIcon) as AppCompatImageView?
                if (closeIcon != null) {
                    missingId = R.id.leftIcon
                    val leftIcon = ViewFinder.findChildViewById(view, R.id.leftIcon) as AppCompatImageView?
                    if (leftIcon != null) {
                        missingId = R.id.rightIcon
                        val rightIcon = ViewFinder.findChildViewById(view, R.id.rightIcon) as AppCompatImageView?
                        if (rightIcon != null) {
                            missingId = R.id.titleText
                            val titleText = ViewFinder.findChildViewById(view, R.id.titleText) as AppCompatTextView?
                            if (titleText != null) {
                                missingId = R.id.detailsWebView
                                val detailsWebView = ViewFinder.findChildViewById(view, R.id.detailsWebView) as WebView?
                                if (detailsWebView != null) {
                                    // The layout root must be a ConstraintLayout, or this cast
                                    // throws ClassCastException.
                                    val root = view as ConstraintLayout
                                    // Argument order fixes the field mapping used below: first is
                                    // the banner image, second the close icon, third and fourth
                                    // the left and right icons, fifth the title, and sixth the
                                    // WebView.
                                    binding = DayItemBinding(
                                        root,
                                        bannerImage,
                                        closeIcon,
                                        leftIcon,
                                        rightIcon,
                                        titleText,
                                        detailsWebView
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then names that view; for
        // example, if bannerImage is found but closeIcon is not, it holds R.id.closeIcon.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState).run {
            with(binding!!) {
                // The close icon, both side icons and the title all share this fragment as click
                // listener, and onClick tells them apart by ID.
                val ivsClose = listOf<View>(
                    second as AppCompatImageView,
                    third as AppCompatImageView,
                    fourth as AppCompatImageView,
                    fifth as AppCompatTextView
                )
                setOnClickListenerForAll(ivsClose, this@HomeBannerDetailsFragment)
                registerBackHandler(second as AppCompatImageView)

                val banner = navArgs.offerSliderData

                // DiskCacheStrategy.RESOURCE keeps only the decoded, transformed image in the disk
                // cache, not the original download.
                Glide.with(requireContext())
                    .load(banner.url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(first as ShapeableImageView)

                // Setting a plain WebViewClient makes links clicked in the details HTML load
                // inside this WebView instead of being handed to another app.
                val webViewClient: WebViewClient = WebViewClient()

                (sixth as WebView).webViewClient = webViewClient

                // When details is null nothing is loaded and the WebView stays blank; with a null
                // base URL, relative links in the HTML have nothing to resolve against.
                banner.details?.let {
                    (sixth as WebView).loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
                }

            }
        }
    }

    override fun onClick(v: View?) {
        // A null view, or an ID matching none of the bound views, falls through the when and does
        // nothing.
        with(binding!!) {
            // third, fourth and fifth go to homeBannerFragment through the tabs' nav host
            // controller. second sends the close event first, then hands off to deep link
            // handling.
            when (v?.id) {
                (third as AppCompatImageView).id,
                (fourth as AppCompatImageView).id,
                (fifth as AppCompatTextView).id -> {
                    requireActivity().findNavController(R.id.nav_host_fragment)
                        .navigate(R.id.homeBannerFragment)
                }

                (second as AppCompatImageView).id -> {
                    // A fresh, empty Properties is passed, so the event carries no extra fields.
                    bijoyCampaignDetailsClosedEvent(Properties())
                    // If getNavController returns null, the close tap only sends the event.
                    getNavController()?.handleDeepLink(requireActivity())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        with(binding!!) {
            // Read again on every resume so a language change made elsewhere shows on return; only
            // "bn", in any letter case, picks home_offers, and any other value picks offers.
            val localeManager = PrefManager.language
            val isBengali = localeManager.equals("bn", ignoreCase = true)
            if (isBengali) {
                (fifth as AppCompatTextView).text = getString(R.string.home_offers)
            } else {
                (fifth as AppCompatTextView).text = getString(R.string.offers)
            }

            // Applied on each resume, so the day_main bar colors return after another screen has
            // changed them.
            setSystemBarColors(requireActivity(), R.color.day_main)
        }
    }

    /**
     * The WebView is destroyed while it can still be reached through the binding; clearing the
     * binding first would leave nothing to destroy here.
     */
    override fun onDestroyView() {
        (binding?.sixth as WebView?)?.destroy()
        binding = null
        super.onDestroyView()
    }

    /**
     * The WebView, if still bound, is destroyed before super.onDestroy.
     */
    override fun onDestroy() {
        (binding?.sixth as WebView?)?.destroy()
        super.onDestroy()
    }
}
