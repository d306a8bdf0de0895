/*
 * Shows a screen with two option rows and a toolbar, relabels the rows with passport and visa text
 * and icons, and acts on taps through the host activity. onCreateView verifies nine child views
 * and builds the binding from two row bindings made by G1_2.w and one toolbar binding made by
 * c_2.a. onViewCreated restyles the rows and wires the clicks. onClick sends an analytics event
 * before calling handleDeepLink or MainActivity's openMessenger or openWhatsApp. The
 * LinearLayoutCompat taken from the toolbar binding is both a click target and the view given to
 * registerBackHandler.
 */
package android.gozayaan.hometown.views.fragments.home

import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.datepicker.c_2
import views.ViewFinder as ViewLookup
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.utils.refundMessengerInitiatedEvent
import android.gozayaan.hometown.data.utils.refundScreenClosedEvent
import android.gozayaan.hometown.data.utils.refundWhatsappInitiatedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.segment.analytics.Properties
import com.uxcam.UXCam

class ChangeInformationFragment : BaseFragment(), View.OnClickListener {

    private var binding: G1_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName(javaClass.simpleName)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558478, container, false)
        // missingId is updated before each lookup, so the exception names the first of the nine
        // views that is absent. For example, if 2131362892 is missing, the message reports
        // 2131362892.
        var missingId = 2131362158
        val messengerView = ViewLookup.findChildView(view, 2131362158)
        if (messengerView != null) {
            val messengerBinding = G1_2.w(messengerView)
            missingId = 2131362194
            val whatsappView = ViewLookup.findChildView(view, 2131362194)
            if (whatsappView != null) {
                val whatsappBinding = G1_2.w(whatsappView)
                missingId = 2131362250
                // This view and the four checked after the toolbar only have to exist; none of
                // them is stored.
                if ((ViewLookup.findChildView(view, 2131362250) as ConstraintLayout?) != null) {
                    missingId = 2131362365
                    val toolbarView = ViewLookup.findChildView(view, 2131362365)
                    if (toolbarView != null) {
                        val toolbarBinding = c_2.a(toolbarView)
                        missingId = 2131362619
                        if ((ViewLookup.findChildView(view, 2131362619) as AppCompatImageView?) != null) {
                            missingId = 2131362621
                            if ((ViewLookup.findChildView(view, 2131362621) as AppCompatImageView?) != null) {
                                missingId = 2131362892
                                if ((ViewLookup.findChildView(view, 2131362892) as NestedScrollView?) != null) {
                                    missingId = 2131363585
                                    if ((ViewLookup.findChildView(view, 2131363585) as AppCompatTextView?) != null) {
                                        missingId = 2131363819
                                        if ((ViewLookup.findChildView(view, 2131363819) as AppCompatTextView?) != null) {
                                            val root = view as ConstraintLayout
                                            // The two row bindings, the toolbar binding and 19 are
                                            // passed along with the root, as written.
                                            binding = G1_2(root, messengerBinding, whatsappBinding, toolbarBinding, 19)
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
    override fun onResume() {
        super.onResume()
        // The system bar color is applied again on every resume, not only when the fragment is
        // first shown.
        setSystemBarColors(requireActivity(), R.color.cloudy_grey)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            // onClick casts b, c and d the same way as here, so the views wired in this block are
            // the ones matched there.
            val messengerButton = b as G1_2
            (messengerButton.d as AppCompatTextView).text = getString(R.string.passport)
            (messengerButton.d as AppCompatTextView).setTextColorRes(R.color.steel_grey)
            (messengerButton.c as ImageView)
                .setImageResource(R.drawable.ic_refund_passport)
            val toolbar = d as c_2
            val whatsappButton = c as G1_2
            // Three click targets share this listener: the toolbar's LinearLayoutCompat and the b
            // ConstraintLayout of each row.
            setOnClickListenerForAll(
                listOf(
                    toolbar.d as LinearLayoutCompat,
                    whatsappButton.b as ConstraintLayout,
                    messengerButton.b as ConstraintLayout
                ), this@ChangeInformationFragment)
            val whatsappText = whatsappButton.d as AppCompatTextView
            whatsappText.text = getString(R.string.visa)
            whatsappText.setTextColorRes(R.color.steel_grey)
            (whatsappButton.c as ImageView)
                .setImageResource(R.drawable.ic_refund_visa)
            // Two of the toolbar's views are hidden, and its h text is replaced with string
            // 2132017427.
            setVisibilityForAll(View.GONE, listOf(toolbar.f as AppCompatTextView, toolbar.c as AppCompatImageView))
            (toolbar.h as AppCompatTextView).text = getString(2132017427)
        }
        // This runs outside the run block but uses the same LinearLayoutCompat that onClick treats
        // as the close action.
        registerBackHandler((binding!!.d as c_2).d as LinearLayoutCompat)
    }
    override fun onClick(v: View?) {
        binding!!.run {
            when (v?.id) {
                ((d as c_2).d as LinearLayoutCompat).id -> {
                    // The event is sent before navigation. If getNavController returns null, only
                    // the event is sent.
                    refundScreenClosedEvent(Properties())
                    getNavController()?.run {
                        handleDeepLink(requireActivity())
                    }
                }
                ((b as G1_2).b as ConstraintLayout).id -> {
                    // The host must be MainActivity; under any other activity, the cast on the
                    // next line throws ClassCastException after the event has already been sent.
                    refundMessengerInitiatedEvent(Properties())
                    (requireActivity() as MainActivity).openMessenger()
                }
                ((c as G1_2).b as ConstraintLayout).id -> {
                    refundWhatsappInitiatedEvent(Properties())
                    (requireActivity() as MainActivity).openWhatsApp()
                }
            }
        }
    }
}
