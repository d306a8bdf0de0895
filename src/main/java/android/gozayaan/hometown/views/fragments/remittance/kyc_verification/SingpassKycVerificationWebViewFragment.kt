/*
 * Shows the verification page in a web view, loading the URL held in the view model's singpassUrl.
 * onCreateView inflates the layout and builds the binding from a progress bar and a web view,
 * throwing when either is missing. onViewCreated then installs a back handler, shows the progress
 * bar, and configures the web view before loading.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.actions2.BackPressAction
import app.compat.FragmentQrCodeBinding
import views.ViewFinder
import app.actions.FragmentWebViewClient

class SingpassKycVerificationWebViewFragment : RemittanceBaseFragment() {
    var binding: FragmentQrCodeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(2131558593, container, false)
        // missingId is advanced before each lookup, so the exception names the first view that was
        // not found.
        var missingId = 2131363001
        val progressBar: ContentLoadingProgressBar? = ViewFinder.findChildViewById(view, 2131363001)
        if (progressBar != null) {
            missingId = 2131363895
            val webView: WebView? = ViewFinder.findChildViewById(view, 2131363895)
            if (webView != null) {
                val root = view as ConstraintLayout
                binding = FragmentQrCodeBinding(root, progressBar, webView, 8)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the old view be collected while the fragment stays on the
        // back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because the callback is tied to viewLifecycleOwner, it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressAction(7, this))

        binding?.let { (it.progressBar as ContentLoadingProgressBar).show() }

        (binding!!.webView as WebView).apply {
            // JavaScript and DOM storage are turned on before any page is loaded.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            // FragmentWebViewClient is created with kind 3 and receives the page events of this
            // web view.
            webViewClient = FragmentWebViewClient(this@SingpassKycVerificationWebViewFragment, 3)
            webChromeClient = WebChromeClient()

            // The page loads last, after the client is set, so the client sees the first load.
            loadUrl(getViewModel().singpassUrl)
        }
    }
}
