/*
 * Shows the invite screen and lets the user share or copy a fixed invite text. onCreateView
 * inflates the layout, throws if any expected child is missing and stores a G1_2 binding.
 * onViewCreated wires two clickable layouts from that binding to onClick, which logs an analytics
 * event and then either opens a share chooser or copies the text and changes an icon. The binding
 * is read with !!, so onViewCreated and onClick rely on onCreateView having run first.
 */
package android.gozayaan.hometown.views.fragments

import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.utils.inviteLinkCopiedEvent
import android.gozayaan.hometown.data.utils.inviteLinkSharedEvent
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.imageview.ShapeableImageView
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.actions2.BackPressAction
import views.ViewFinder as ViewLookup
class InviteFragment : BaseFragment(), View.OnClickListener {

    var binding: G1_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen name is tagged once per fragment creation, not on every resume.
        UXCam.tagScreenName("InviteFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with the fragment's own layoutInflater property rather than the
        // inflater parameter, and it is not attached to the container.
        val view = layoutInflater.inflate(2131558503, container, false)

        // Every required child of the layout must be present, checked in layout order
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )

        // Lookups whose result is not kept still run, so a missing view throws here with its
        // resource name instead of failing later.
        ViewLookup.findChildViewById<TextView>(view, 2131361879) ?: missingView(2131361879)
        val copyLink = ViewLookup.findChildViewById<ConstraintLayout>(view, 2131362140)
            ?: missingView(2131362140)
        val shareLink = ViewLookup.findChildViewById<ConstraintLayout>(view, 2131362181)
            ?: missingView(2131362181)
        ViewLookup.findChildViewById<AppCompatTextView>(view, 2131362365) ?: missingView(2131362365)
        val copyLinkIcon = ViewLookup.findChildViewById<AppCompatImageView>(view, 2131362643)
            ?: missingView(2131362643)
        ViewLookup.findChildViewById<ShapeableImageView>(view, 2131362708) ?: missingView(2131362708)
        ViewLookup.findChildViewById<NestedScrollView>(view, 2131362892) ?: missingView(2131362892)
        ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363496) ?: missingView(2131363496)
        ViewLookup.findChildViewById<TextView>(view, 2131363535) ?: missingView(2131363535)
        ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363620) ?: missingView(2131363620)

        // The inflated root must itself be a ConstraintLayout, or this cast throws.
        val root = view as ConstraintLayout
        binding = G1_2(root, copyLink, shareLink, copyLinkIcon, 21)
        return root
    }

    override fun onResume() {
        super.onResume()
        // The bar colors are set on each resume, so they are applied again when the user returns
        // to this screen, for example after the share chooser closes.
        setSystemBarColors(requireActivity(), 2131099766)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            (c as ConstraintLayout).setOnClickListener(this@InviteFragment)
            (b as ConstraintLayout).setOnClickListener(this@InviteFragment)
        }
        // The back callback is bound to viewLifecycleOwner. It is removed when this view is
        // destroyed, so a recreated view does not stack a second one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressAction(3, this))
    }

    override fun onClick(v: View) {
        binding!!.apply {
            // Clicks are matched by comparing v.id with the ids of the binding's views, so the two
            // layouts need distinct ids. A click from any other view does nothing.
            when (v.id) {
                (c as ConstraintLayout).id -> {
                    val properties = Properties()
                    inviteLinkSharedEvent(properties)
                    val shareIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_share_text))
                        type = "text/plain"
                    }
                    // A null title leaves the system chooser without a custom heading.
                    startActivity(Intent.createChooser(shareIntent,null))
                }
                (b as ConstraintLayout).id -> {
                    val properties = Properties()
                    inviteLinkCopiedEvent(properties)
                    // After copying, the icon's background becomes ic_right and stays that way for
                    // the life of this view.
                    requireContext().copyToClipboard(getString(R.string.invite_share_text))
                    (d as AppCompatImageView).setBackgroundResource(R.drawable.ic_right)
                }
            }
        }
    }
}
