/*
 * Shows the full list of FAQ questions and answers under a header, and logs analytics when the
 * screen is closed or an entry is toggled. onCreateView inflates and binds the layout into
 * binding. onViewCreated and onClick then read binding with !!, so both rely on inflation having
 * succeeded. onViewCreated hides two header views, sets the title, and makes the header's d view
 * both the click target and the back handler. It then hands the question and answer arrays to
 * faqAdapter. The adapter calls back into this fragment through FaqActions and FaqToggleListener
 * for the video, store and toggle actions.
 */
package android.gozayaan.hometown.views.fragments.help_section

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.utils.faqDetailsClosedEvent
import android.gozayaan.hometown.data.utils.faqExpandOrCollapseEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.openAppStoreListing
import android.gozayaan.hometown.utils.openPlayStoreListing
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.navigation.actions.VideoPlayDialogFragmentAction
import faq.FaqActions
import faq.FaqToggleListener
import app.ui2.RemittanceAdapter
import holders.HeaderListBinding
import views.ViewFinder as ViewLookup
class GeneralQuestionFragment : BaseFragment(), FaqActions, View.OnClickListener,
    FaqToggleListener {

    var binding: HeaderListBinding? = null
    /**
     * Built when the fragment is constructed, before any view exists, with this fragment passed
     * for both arguments. The fragment implements both FaqActions and FaqToggleListener.
     */
    val faqAdapter = RemittanceAdapter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("GeneralQuestionFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558493, container, false)
        // Binds the header and the list; a missing view is reported by its resource name.
        var missingId = 2131362365
        run {
            val headerView = ViewLookup.findChildView(view, 2131362365) ?: return@run
            val header = c_2.a(headerView)
            missingId = 2131363099
            val recyclerView = ViewLookup.findChildView(view, 2131363099) as RecyclerView? ?: return@run
            val root = view as ConstraintLayout
            binding = HeaderListBinding(root, header, recyclerView, 3)
            return root
        }
        // Reached only when a lookup returns null and run is left early. On success, onCreateView
        // has already returned the root.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding!!.header as c_2).apply {
            // Hides the header's f and c views on this screen before the title is set.
            setVisibilityForAll(View.GONE, listOf(f as AppCompatTextView, c as AppCompatImageView))

            (h as AppCompatTextView).text = getString(R.string.remittance_faq)
            setOnClickListenerForAll(listOf(d as LinearLayoutCompat), this@GeneralQuestionFragment)
        }

        (binding!!.content as RecyclerView).apply {
            setHasFixedSize(false)
            adapter = faqAdapter
        }

        val questions = resources.getStringArray(R.array.faq_questions).toList()
        val answers = resources.getStringArray(R.array.faq_answers).toList()
        // Every question and answer from the resource arrays is passed, with no limit on the
        // count.
        faqAdapter.setData(questions, answers)

        // The same header d view that onClick handles is also registered with the base class's
        // back handling.
        registerBackHandler((binding!!.header as c_2).d as LinearLayoutCompat)
    }

    override fun onClick(view: View?) {
        val currentBinding = binding!!
        // A null view matches no branch, so nothing happens. Only the header's d view is handled
        // here.
        when (view?.id) {
            ((currentBinding.header as c_2).d as LinearLayoutCompat).id -> {
                // The close event is logged before the navigation lookup, so it is sent even when
                // no nav controller is found.
                faqDetailsClosedEvent(Properties())
                getNavController()?.handleDeepLink(requireActivity())
            }
        }
    }

    override fun openVideo() {
        // Whichever FAQ item asks for a video, this always opens the same fixed id with the bank
        // transfer title.
        getNavController()?.navigate(
            VideoPlayDialogFragmentAction(
                videoId = "Dlx9Q_Iw6EA",
                videoTitle = getString(R.string.bank_transfer_instruction_title)
            )
        )
    }

    override fun onFaqToggled() {
        // Every expand or collapse reported by the adapter logs the same event, with no details
        // about the entry.
        faqExpandOrCollapseEvent(Properties())
    }

    override fun openAppStore() {
        requireActivity().openAppStoreListing()
    }

    override fun openPlayStore() {
        requireActivity().openPlayStoreListing()
    }
}
