/*
 * One WebViewClient serves several web-view fragments, and the kind number picks the class the
 * stored fragment is cast to and what each page event does. Kind 0 is the policy screen and
 * diverts whatsapp pages. Kinds 1 and 2 are the ticket and remittance receipt screens, kind 3 is
 * the Singpass KYC screen, and kind 4 is the Singapore holidays screen. Most branches show the
 * fragment's progress bar when loading starts and hide it when a page finishes or fails. Every
 * branch still calls the default WebViewClient handling, and a kind that does not match the
 * fragment's real class throws ClassCastException at its cast.
 */
package app.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.utils.refundPolicyWebViewWhatsappInitiatedEvent
import android.gozayaan.hometown.data.utils.privacyPolicyWebViewWhatsappInitiatedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.profile.PolicyWebViewFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceReceiptWebViewFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.SingpassKycVerificationWebViewFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.SingaporeHolidaysWebViewFragment
import android.gozayaan.hometown.views.fragments.ticket.TicketWebViewFragment
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.segment.analytics.Properties

class FragmentWebViewClient(private val fragment: BaseFragment, private val kind: Int): WebViewClient() {

    /**
     * Every branch returns the default result, which is false, so the WebView still loads the
     * requested URL itself; the branches only add side effects.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        when (kind) {
            0 -> {
                with(fragment as PolicyWebViewFragment) {
                    if(view != null) {
                        // This tests the page currently shown, not the requested URL, so the
                        // whatsapp check applies to the page that the navigation leaves.
                        val currentUrl = view.url
                        if (currentUrl != null)
                            if(currentUrl.contains("whatsapp")) {
                                view.loadUrl(viewModel.ownerEmail)
                                (requireActivity() as MainActivity).openWhatsApp()
                            }
                    }

                    // The bar is shown on every kind 0 navigation, whether or not the whatsapp
                    // branch ran.
                    binding?.progressBar?.setVisible()
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            1 -> {
                with(fragment as TicketWebViewFragment) {
                    binding?.progressBar?.setVisible()
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            2 -> {
                with(fragment as RemittanceReceiptWebViewFragment) {
                    binding?.progressBar?.setVisible()
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            3 -> {
                with(fragment as SingpassKycVerificationWebViewFragment) {
                    val callbackUrl = request?.url?.toString()

                    if (callbackUrl != null) {
                        // Only a request URL that contains this callback path moves on to the eKYC
                        // preview, with isFromEditProfile set to false; any other URL is logged
                        // and loads normally.
                        if (callbackUrl.contains("uat-transact.moolahgo.com/v2.2/kyc/singpass/callback")) {
                            val navController = getNavController()
                            // If navController is null, no navigation happens, and the default
                            // result still lets the WebView load the callback URL.
                            navController?.navigate(
                                R.id.action_singpassKycVerificationWebViewFragment_to_singpassEkycPreviewFragment,
                                Bundle().apply {
                                    putBoolean("isFromEditProfile", false)
                                }
                            )
                        } else {
                            Log.d("moolahgoCallbackUrl", callbackUrl)
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
            else -> {
                // Reached for kind 4 and for any other unlisted kind, so every such kind must be
                // paired with SingaporeHolidaysWebViewFragment.
                with(fragment as SingaporeHolidaysWebViewFragment) {
                    // A page left after the view is gone updates nothing.
                    (binding?.c as android.widget.TextView?)?.text = request?.url?.path
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        when (kind) {
            0 -> {
                if (url != null) {
                    // Here the check runs on the URL being started, not on the page being left as
                    // in shouldOverrideUrlLoading.
                    if(url.contains("whatsapp")) {
                        with(fragment as PolicyWebViewFragment) {
                            view?.loadUrl(viewModel.ownerEmail)
                            // ownerName is compared with the localized policy titles; when it
                            // matches neither, no event is sent, but WhatsApp still opens.
                            if(viewModel.ownerName == getString(R.string.HOME_TOWN_REFUND_POLICY)) {
                                refundPolicyWebViewWhatsappInitiatedEvent(Properties())
                            } else if(viewModel.ownerName == getString(R.string.HOME_TOWN_PRIVACY_POLICY)) {
                                privacyPolicyWebViewWhatsappInitiatedEvent(Properties())
                            }
                            (requireActivity() as MainActivity).openWhatsApp()
                        }
                    }
                }
                super.onPageStarted(view, url, favicon)
            }
            1 -> {
                super.onPageStarted(view, url, favicon)
                // This bare cast smart-casts fragment for the next line and throws if kind 1 is
                // paired with another fragment.
                fragment as TicketWebViewFragment
                fragment.binding?.progressBar?.setVisible()
            }
            2 -> {
                super.onPageStarted(view, url, favicon)
                fragment as RemittanceReceiptWebViewFragment
                fragment.binding?.progressBar?.setVisible()
            }
            // Kind 4 writes the starting URL into binding.c; other unlisted kinds, including 3,
            // get only the default handling.
            4 -> {
                ((fragment as SingaporeHolidaysWebViewFragment).binding?.c as android.widget.TextView?)?.text = url
                super.onPageStarted(view, url, favicon)
            }
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        when (kind) {
            0 -> {
                // Kind 0 hides the bar on every finish, with no blank-title reload.
                with(fragment as PolicyWebViewFragment) {
                    super.onPageFinished(view, url)
                    this@with.binding?.progressBar?.setGone()
                }
            }
            1 -> {
                super.onPageFinished(view, url)
                // A blank title triggers a reload and leaves the bar visible until a load finishes
                // with a title. view?.title.equals("") is false when view or title is null, so in
                // that case the bar is hidden.
                if (view?.title.equals("")) {
                    view?.reload()
                } else {
                    with(fragment as TicketWebViewFragment) {
                        binding?.progressBar?.setGone()
                    }
                }
            }
            2 -> {
                super.onPageFinished(view, url)
                if (view?.title.equals("")) {
                    view?.reload()
                } else {
                    with(fragment as RemittanceReceiptWebViewFragment) {
                        binding?.progressBar?.setGone()
                    }
                }
            }
            3 -> {
                with(fragment as SingpassKycVerificationWebViewFragment) {
                    super.onPageFinished(view, url)
                    // Kind 3 only ever hides its bar; this client never shows it for kind 3.
                    binding?.progressBar?.hide()
                }
            }
            else -> super.onPageFinished(view, url)
        }
    }

    /**
     * Only kinds 1 and 2 hide their bar on a load error; every other kind gets only the default
     * handling.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        when (kind) {
            1 -> {
                super.onReceivedError(view, request, error)
                with(fragment as TicketWebViewFragment) {
                    binding?.progressBar?.setGone()
                }
            }
            2 -> {
                super.onReceivedError(view, request, error)
                with(fragment as RemittanceReceiptWebViewFragment) {
                    binding?.progressBar?.setGone()
                }
            }
            else -> super.onReceivedError(view, request, error)
        }
    }
}
