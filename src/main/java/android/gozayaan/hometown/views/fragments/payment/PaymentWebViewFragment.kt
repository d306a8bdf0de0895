/*
 * Shows a payment page in a WebView. onCreateView inflates the layout and binds the progress bar
 * and the web view. onViewCreated then sets up a payment client, JavaScript, DOM storage and a
 * download listener, and loads the URL held by the shared BookingViewModel. The view model lives
 * in the activity's ViewModelStore, so a payment result set on it by another screen of the same
 * activity is visible here. binding is set only in onCreateView and is read with !! afterwards, so
 * onViewCreated and onClick depend on that step having succeeded.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package android.gozayaan.hometown.views.fragments.payment

import android.annotation.SuppressLint
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.createViewModelLazy
import androidx.viewbinding.ViewBindings
import com.google.android.gms.measurement.internal.G1_2
import com.uxcam.UXCam
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.scope.emptyState
import app.payment.PaymentDownloadListener
import app.payment.PaymentWebViewClient
import app.viewmodel.BookingViewModel

class PaymentWebViewFragment : BaseFragment(), View.OnClickListener {

    // Activity-scoped view model resolved through Koin
    private val viewModel: BookingViewModel by run {
        val state = emptyState()
        // One activity provider is shared by the store provider and the factory creator, so both
        // resolve the same activity.
        val activityProvider = PaymentWebViewFragmentActivityProvider(this)
        val scope = getKoinScope()
        val creator = PaymentWebViewFragmentBookingViewModelCreator(activityProvider, state, scope)
        createViewModelLazy(
            BookingViewModel::class,
            PaymentWebViewFragmentBookingStoreProvider(activityProvider),
            factoryProducer = creator
        )
    }
    /**
     * Stays null until onCreateView finds both required views.
     */
    var binding: G1_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("PaymentWebViewFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = layoutInflater.inflate(2131558537, container, false)
        // Bind the progress bar and web view by hand; report the first one missing
        var missingId = 2131363001
        val progressBar = ViewBindings.findChildViewById<ContentLoadingProgressBar>(view, 2131363001)
        if (progressBar != null) {
            missingId = 2131363895
            val webView = ViewBindings.findChildViewById<WebView>(view, 2131363895)
            if (webView != null) {
                // This cast relies on the inflated root being a ConstraintLayout; any other root
                // type throws ClassCastException.
                val root = view as ConstraintLayout
                binding = G1_2(root, progressBar, webView, 24)
                return root
            }
        }
        // getResourceName turns the id into its package:type/name form so the message names the
        // view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if onCreateView did not bind the views.
        binding!!.let {
            with(it) {

                // Registers this fragment as the click listener for the listed view, so taps on it
                // reach onClick.
                setOnClickListenerForAll(
                    listOf(b as ConstraintLayout),
                    this@PaymentWebViewFragment
                )
                val client = PaymentWebViewClient(this@PaymentWebViewFragment)
                val webView = d as WebView
                webView.webViewClient = client

                // JavaScript and DOM storage are enabled before loadUrl below, so the first page
                // load already runs with them.
                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true

                // If paymentResult or its url is null, no page is loaded.
                viewModel.paymentResult?.run {
                    url?.let { webView.loadUrl(it) }
                }

                val downloadListener = PaymentDownloadListener(this@PaymentWebViewFragment)
                webView.setDownloadListener(downloadListener)
            }
        }
    }

    override fun onClick(clickedView: View?) {
        binding!!.let {

            // A null view, or any id that does not match, falls through with no effect.
            when (clickedView?.id) {

                (it.b as ConstraintLayout).id -> {
                    getNavController()
                }
            }
        }
    }
}
