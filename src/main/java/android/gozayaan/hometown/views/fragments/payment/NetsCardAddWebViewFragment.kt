/*
 * Inflates a layout holding a toolbar and a WebView, confirms both exist, and keeps the root and
 * the toolbar wrapper in webViewBinding. onViewCreated colors the toolbar, hides two of its views
 * and registers only the back layout for clicks, which onClick passes to handleDeepLink. Nothing
 * here loads content into the WebView or keeps a reference to it. webViewBinding is dereferenced
 * with !!, so onViewCreated and onClick need a successful onCreateView first.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.datepicker.c_2
import androidx.core.content.ContextCompat as ContextColors
import views.ViewFinder as ViewLookup
import app.databinding.wrapper.TaggedHolder

class NetsCardAddWebViewFragment : BaseFragment(), View.OnClickListener {
    private var webViewBinding: TaggedHolder? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_nets_card_add_web_view, container, false)
        // Both the toolbar and the web view are required child views.
        var id = R.id.layoutToolbar
        // id starts at the toolbar and moves to webView only after the toolbar is found, so a
        // missing toolbar is reported as layoutToolbar and a missing web view as webView.
        val toolbarView = ViewLookup.findChildViewById<View>(view, id)
        if (toolbarView != null) {
            val toolbar = c_2.a(toolbarView)
            if (ViewLookup.findChildViewById<WebView>(view, R.id.webView) != null) {
                val layout = view as ConstraintLayout
                webViewBinding = TaggedHolder(layout, toolbar)
                return layout
            }
            id = R.id.webView
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webViewBinding!!.let { binding ->
            val target = binding.target as c_2

            (target.a as ConstraintLayout).backgroundTintList = ContextColors.getColorStateList(
                requireContext(),
                R.color.backgroundPrimaryColor
            )
            (target.h as AppCompatTextView).setTextColorRes(R.color.textPrimaryColor)

            // These are the image view at c and the text view at f, which the details screen uses
            // as its close icon and subtitle; views set to GONE take no layout space and receive
            // no touches.
            setVisibilityForAll(
                View.GONE,
                listOf(target.c as AppCompatImageView, target.f as AppCompatTextView)
            )
            // Only this view is registered, so its id is the only one onClick has to match.
            setOnClickListenerForAll(
                listOf(target.d as LinearLayoutCompat),
                this
            )
        }

    }

    override fun onClick(v: View?) {
        webViewBinding!!.let { binding ->
            when(v?.id) {
                ((binding.target as c_2).d as LinearLayoutCompat).id -> {
                    // A null nav controller skips the call.
                    this@NetsCardAddWebViewFragment.getNavController()?.handleDeepLink(requireActivity())
                }
            }
        }
    }
}
