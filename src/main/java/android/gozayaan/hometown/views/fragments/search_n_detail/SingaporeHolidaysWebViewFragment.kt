/*
 * Shows a public-holiday web page in a fragment with a close control. onCreateView inflates the
 * layout, finds three child views by id and wraps them with the root in a G1_2. onViewCreated then
 * wires the click listener, the web view client and the back handler. onDestroyView drops the
 * binding. A click on the view held in b logs a close event and passes navigation to
 * handleDeepLink.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import app.actions.FragmentWebViewClient
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.utils.calenderHolidayCloseEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.measurement.internal.G1_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import views.ViewFinder as ViewFinder
class SingaporeHolidaysWebViewFragment : BaseFragment(), View.OnClickListener {

    /**
     * This is set only in onCreateView and cleared in onDestroyView. Every !! on it assumes the
     * call falls between those two.
     */
    var binding: G1_2? = null

    override fun onClick(view: View?) {
        when (view?.id) {
            (binding!!.b as AppCompatImageView).id -> {
                // The close event is sent with an empty Properties. If getNavController returns
                // null, navigation is skipped.
                Properties().let(::calenderHolidayCloseEvent)
                getNavController()?.handleDeepLink(requireActivity())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("SingaporeHolidaysWebViewFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558591, container, false)
        // Id of the child view looked up last, reported if it is missing
        var id = 2131362647
        // Each lookup runs only if the previous one succeeded, and id is updated before each
        // lookup. If the second view is missing, its id, not the first's, names the failure.
        val closeButton = ViewFinder.findChildViewById(view, 2131362647) as AppCompatImageView?
        if (closeButton != null) {
            id = 2131363761
            val titleText = ViewFinder.findChildViewById(view, 2131363761) as AppCompatTextView?
            if (titleText != null) {
                id = 2131363895
                val webView = ViewFinder.findChildViewById(view, 2131363895) as WebView?
                if (webView != null) {
                    val root = view as ConstraintLayout
                    binding = G1_2(root, closeButton, titleText, webView, 27)
                    return root
                }
            }
        }
        // Turns the failing id into a resource name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding!!
        (binding.b as AppCompatImageView).setOnClickListener(this)

        val webViewClient = FragmentWebViewClient(this, 4)

        (binding.d as WebView).apply {
            this.webViewClient = webViewClient
            settings.javaScriptEnabled = true
            loadUrl("https://www.mom.gov.sg/employment-practices/public-holidays")
        }

        registerBackHandler(this.binding!!.b as AppCompatImageView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references. Any later onClick would throw on binding!!.
        binding = null
    }
}
