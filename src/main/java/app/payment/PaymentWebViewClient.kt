/*
 * Intercepts navigation in the payment WebView and turns payment-status pages into app navigation.
 * When a requested URL contains one of four status paths followed by a transaction code,
 * shouldOverrideUrlLoading shows a toast, calls openMainActivity and returns true so the WebView
 * never loads that page. openMainActivity writes two preferences and then brings MainActivity
 * forward. onPageFinished hides the fragment's loading indicator once any page finishes.
 */
package app.payment

import android.content.Intent
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.paymentCancelEvent
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.payment.PaymentWebViewFragment
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.widget.ContentLoadingProgressBar
import app.hometown.support.AppContextProvider
import com.segment.analytics.Properties

class PaymentWebViewClient(val fragment: PaymentWebViewFragment) : WebViewClient() {
    /**
     * Only the success URL passes false; the preference stores the inverse, so success sets the
     * load-completed flag to true and every other status sets it to false.
     */
    fun openMainActivity(whichListToLoad: Boolean) {
        // Falls back to the application context for building the intent, but the launch below
        // needs the fragment's context or activity, so a detached fragment gets the preferences
        // written without the activity starting.
        val context = fragment.context ?: AppContextProvider.appContext
        val intent = Intent(context, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are finished instead of
        // a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("which_list_to_load", whichListToLoad)
        PrefManager.setLoadCompletedList(!whichListToLoad)
        PrefManager.setOpenTicketPage(true)
        // The activity is started from the fragment's own context or its host activity only
        val launchContext = fragment.context ?: fragment.activity
        launchContext?.startActivity(intent)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        (fragment.binding?.c as ContentLoadingProgressBar?)?.hide()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request or URL skips every branch and falls through to return false.
        val urlString = request?.url?.toString()
        urlString?.let {
            when {
                // Branches are checked in order and the first matching substring wins; a match
                // anywhere in the URL counts, including the host or the query.
                urlString.contains("/payment/status/successful?trn_code=") -> {
                    Toast.makeText(AppContextProvider.appContext, "Payment Success", Toast.LENGTH_LONG).show()
                    openMainActivity(false)
                    return true
                }
                urlString.contains("/payment/status/failed?trn_code=") -> {
                    Toast.makeText(AppContextProvider.appContext, "Payment Failed", Toast.LENGTH_LONG).show()
                    openMainActivity(true)
                    return true
                }
                urlString.contains("/payment/status/cancelled?trn_code=") -> {
                    // Cancellation is the only status that also records an analytics event, sent
                    // with empty properties.
                    paymentCancelEvent(Properties())
                    Toast.makeText(AppContextProvider.appContext, "Payment Cancelled", Toast.LENGTH_LONG).show()
                    openMainActivity(true)
                    return true
                }
                urlString.contains("/payment/status/pending?trn_code=") -> {
                    Toast.makeText(AppContextProvider.appContext, "Payment Pending", Toast.LENGTH_LONG).show()
                    openMainActivity(true)
                    return true
                }
                else -> view?.loadUrl(urlString)
            }
        }
        // Reached for every URL that is not a payment status, including after the explicit loadUrl
        // above.
        return false
    }
}
