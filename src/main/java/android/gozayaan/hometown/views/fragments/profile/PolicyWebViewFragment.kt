/*
 * Shows a policy page chosen by the navigation arguments in a WebView, under a reused header. When
 * the header's close target is tapped, it logs an analytics event. onCreateView binds the views by
 * hand and copies the title and URL arguments into the shared TicketListViewModel as ownerName and
 * ownerEmail. onViewCreated then reads those values back to load the page and fill the header. A
 * WebViewClient swaps the web view and the progress bar while pages load. onClick picks the refund
 * or privacy closed event by comparing the title with string resources, then hands navigation to
 * handleDeepLink.
 */
package android.gozayaan.hometown.views.fragments.profile

import android.graphics.Bitmap
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.utils.privacyPolicyWebViewClosedEvent
import android.gozayaan.hometown.data.utils.refundPolicyWebViewClosedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.compat.FragmentKycPassportBinding
import app.utils.AppUtils
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.TicketListViewModel

class PolicyWebViewFragment : BaseFragment(), View.OnClickListener {

    private val navArgs: PolicyWebViewFragmentArgs by navArgs()
    var binding: FragmentKycPassportBinding? = null
    /**
     * Koin's sharedStateViewModel scopes this instance to the host activity rather than to this
     * fragment, so the values written in onCreateView outlive the fragment.
     */
    val viewModel by sharedStateViewModel<TicketListViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558544, container, false)
        // Bind the required child views, failing on the first one that is missing
        var id = 2131362365
        val includeView = AppUtils.findChildViewById<View>(view, id)
        if (includeView != null) {
            val include = c_2.a(includeView)
            id = 2131362975
            val webView = AppUtils.findChildViewById<View>(view, id) as WebView?
            if (webView != null) {
                id = 2131363001
                val progressBar = AppUtils.findChildViewById<View>(view, id) as ProgressBar?
                if (progressBar != null) {
                    binding = FragmentKycPassportBinding(view as ConstraintLayout, include, webView, progressBar)
                    // These must be stored before onViewCreated runs, because setupWebView loads
                    // ownerEmail as the URL and setupIncludeLayout shows ownerName as the header
                    // text.
                    viewModel.ownerName = navArgs.title
                    viewModel.ownerEmail = navArgs.url
                    return binding!!.root
                }
            }
        }
        // This is reached only when a lookup returned null; id still holds that lookup's resource
        // id, so the message names the missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the white bar colour is applied again whenever this
        // fragment returns to the foreground.
        setSystemBarColors(requireActivity(), R.color.color_ffffff)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        setupIncludeLayout()
        // This passes the same header view that setupIncludeLayout registers for clicks handled in
        // onClick.
        registerBackHandler((binding!!.includeBinding as c_2).d as LinearLayoutCompat)
    }

    private fun setupWebView() {
        val client = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // isInvisible keeps the web view's layout space while the spinner shows. These
                // callbacks fire for each page navigation inside the web view, not only the first
                // load.
                binding!!.webView.isInvisible = true
                binding!!.progressBar.isVisible = true
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding!!.webView.isVisible = true
                binding!!.progressBar.isInvisible = true
                super.onPageFinished(view, url)
            }
        }
        with(binding!!.webView) {
            webViewClient = client
            with(settings) {
                javaScriptEnabled = true
            }
        }
        // The client is attached before this call so that the first load already toggles the
        // spinner. The URL is the navigation argument stored in ownerEmail.
        binding!!.webView.loadUrl(viewModel.ownerEmail)
    }

    private fun setupIncludeLayout() {
        // The header text comes from ownerName, so this depends on onCreateView having stored the
        // title first.
        with(binding!!.includeBinding as c_2) {
            (h as AppCompatTextView).text = viewModel.ownerName
            with(b as AppCompatImageView) {
                setImageResource(R.drawable.ic_back_button)
                imageTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.achromatic_950)
            }
            // GONE removes these two views from the layout entirely, unlike the invisible state
            // used for the web view.
            setVisibilityForAll(View.GONE, listOf(c as AppCompatImageView, f as AppCompatTextView))
            // This fragment is the listener, so taps on this view reach onClick below.
            setOnClickListenerForAll(listOf(d as LinearLayoutCompat), this@PolicyWebViewFragment)
        }
    }

    override fun onClick(v: View?) {
        // Only the id of the header's d view is matched; a null view or any other id does nothing.
        when (v?.id) {
            ((binding!!.includeBinding as c_2).d as LinearLayoutCompat).id -> {
                // The title decides the event: if it equals the refund_policy string, the refund
                // event fires; if it equals privacy_policy, the privacy event fires. Any other
                // title logs nothing but still navigates.
                if (viewModel.ownerName == getString(R.string.refund_policy)) {
                    refundPolicyWebViewClosedEvent(Properties())
                } else if (viewModel.ownerName == getString(R.string.privacy_policy)) {
                    privacyPolicyWebViewClosedEvent(Properties())
                }
                // If getNavController returns null, the safe call skips navigation entirely.
                getNavController()?.handleDeepLink(requireActivity())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This tags the screen in UXCam when the fragment is created, before any view exists.
        UXCam.tagScreenName("PolicyWebViewFragment")
    }

}
