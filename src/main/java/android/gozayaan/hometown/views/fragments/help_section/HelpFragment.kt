/*
 * Builds the help screen: Messenger, WhatsApp and phone contact rows, a list of tutorial videos,
 * the first five FAQ entries, a row that leads to more FAQ, and a version label. onCreateView
 * looks up every required view and keeps a subset in binding. onViewCreated fills texts, icons and
 * adapters, sets click handling, and hides the video section when the stored region is "MY".
 * onClick dispatches on the clicked view's id and logs an analytics event. It then hands off to
 * MainActivity or navigation, asking for the CALL_PHONE permission first when it is missing. The
 * companion maps each known video id to its own analytics event.
 */
package android.gozayaan.hometown.views.fragments.help_section

import app.adapters.MultiTypeAdapter
import android.Manifest
import android.content.pm.PackageManager
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.FragmentOrigin
import android.gozayaan.hometown.data.utils.faqDetailsOpenedEvent
import android.gozayaan.hometown.data.utils.faqExpandOrCollapseEvent
import android.gozayaan.hometown.data.utils.helpBankTransferVideoOpenedEvent
import android.gozayaan.hometown.data.utils.helpDobVideoOpenedEvent
import android.gozayaan.hometown.data.utils.helpFinVideoOpenedEvent
import android.gozayaan.hometown.data.utils.helpNameVideoOpenedEvent
import android.gozayaan.hometown.data.utils.helpPassportExpiryVideoOpenedEvent
import android.gozayaan.hometown.data.utils.helpPassportNumberVideoOpenedEvent
import android.gozayaan.hometown.data.utils.helpPayNowVideoOpenedEvent
import android.gozayaan.hometown.data.utils.messengerChatInitiatedEvent
import android.gozayaan.hometown.data.utils.whatsappChatInitiatedEvent
import android.gozayaan.hometown.utils.bindScrollListenersWithDefaults
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.openAppStoreListing
import android.gozayaan.hometown.utils.openPlayStoreListing
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView
import bindings.AirportInfoBinding
import callbacks.ResultCallback
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.datepicker.c_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import com.segment.analytics.Properties
import com.uxcam.UXCam
import androidx.core.content.ContextCompat as ContextColors
import androidx.core.content.ContextCompat as PermissionChecks
import androidx.activity.result.contract.ActivityResultContracts
import app.navigation.actions.VideoPlayDialogFragmentAction
import faq.FaqActions
import faq.FaqToggleListener
import app.ui2.RemittanceAdapter
import views.ViewFinder as ViewLookup
class HelpFragment : BaseFragment(), View.OnClickListener, FaqActions, FaqToggleListener {
    var binding: AirportInfoBinding? = null
    /**
     * Both adapters are fragment fields and outlive the view. This is why onViewCreated clears the
     * video lists before refilling them.
     */
    val videoAdapter = MultiTypeAdapter(this)
    val faqAdapter = RemittanceAdapter(this, this)

    // Launched with the CALL_PHONE permission when it has not been granted yet.
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ResultCallback(28, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("HelpFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = layoutInflater.inflate(2131558494, container, false)
        // Binds every view of the layout; a missing view is reported by its resource name.
        var missingId = 2131362152
        run {
            val callItem = ViewLookup.findChildView(view, 2131362152) as ConstraintLayout? ?: return@run
            missingId = 2131362158
            val messengerView = ViewLookup.findChildView(view, 2131362158) ?: return@run
            // The Messenger and WhatsApp rows are both wrapped by G1_2.w. Both are later read back
            // through the same b, c and d members.
            val messengerItem = G1_2.w(messengerView)
            missingId = 2131362194
            val whatsappView = ViewLookup.findChildView(view, 2131362194) ?: return@run
            val whatsappItem = G1_2.w(whatsappView)
            missingId = 2131362365
            val headerView = ViewLookup.findChildView(view, 2131362365) ?: return@run
            val faqSection = c_2.a(headerView)
            missingId = 2131362470
            val fab = ViewLookup.findChildView(view, 2131362470) as FloatingActionButton? ?: return@run
            missingId = 2131362520
            ViewLookup.findChildView(view, 2131362520) ?: return@run
            missingId = 2131362541
            val regionDivider = ViewLookup.findChildView(view, 2131362541) ?: return@run
            missingId = 2131362619
            ViewLookup.findChildView(view, 2131362619) as ShapeableImageView? ?: return@run
            missingId = 2131362678
            ViewLookup.findChildView(view, 2131362678) as ImageView? ?: return@run
            missingId = 2131362892
            val scrollView = ViewLookup.findChildView(view, 2131362892) as NestedScrollView? ?: return@run
            missingId = 2131363099
            val faqList = ViewLookup.findChildView(view, 2131363099) as RecyclerView? ?: return@run
            missingId = 2131363100
            val videoList = ViewLookup.findChildView(view, 2131363100) as RecyclerView? ?: return@run
            missingId = 2131363342
            val versionText = ViewLookup.findChildView(view, 2131363342) as AppCompatTextView? ?: return@run
            missingId = 2131363404
            ViewLookup.findChildView(view, 2131363404) as AppCompatTextView? ?: return@run
            missingId = 2131363405
            ViewLookup.findChildView(view, 2131363405) as AppCompatTextView? ?: return@run
            missingId = 2131363489
            ViewLookup.findChildView(view, 2131363489) as AppCompatTextView? ?: return@run
            missingId = 2131363490
            val faqRow = ViewLookup.findChildView(view, 2131363490) as AppCompatTextView? ?: return@run
            missingId = 2131363506
            val regionLabel = ViewLookup.findChildView(view, 2131363506) as AppCompatTextView? ?: return@run
            missingId = 2131363507
            ViewLookup.findChildView(view, 2131363507) as AppCompatTextView? ?: return@run
            missingId = 2131363508
            ViewLookup.findChildView(view, 2131363508) as AppCompatTextView? ?: return@run
            missingId = 2131363588
            ViewLookup.findChildView(view, 2131363588) as AppCompatTextView? ?: return@run
            missingId = 2131363589
            ViewLookup.findChildView(view, 2131363589) as AppCompatTextView? ?: return@run
            val root = view as ConstraintLayout
            // The binding takes the root plus twelve of the views found above, in this constructor
            // order.
            binding = AirportInfoBinding(
                root, callItem, messengerItem, whatsappItem, faqSection, fab, regionDivider,
                scrollView, faqList, videoList, versionText, faqRow, regionLabel
            )
            return root
        }
        // Reached only after an early exit from run, never after a successful bind.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only when the view is first built. The bar colour is therefore
        // set again each time this screen comes back to the foreground.
        setSystemBarColors(requireActivity(), R.color.ion_primary_darkest)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding!!.faqSection as c_2).apply {
            (h as AppCompatTextView).text = getString(R.string.faq)
            setVisibilityForAll(View.GONE, listOf(f as AppCompatTextView, c as AppCompatImageView))
        }

        binding!!.apply {
            val messengerRoot = (messengerItem as G1_2).b as ConstraintLayout
            val whatsappRoot = (whatsappItem as G1_2).b as ConstraintLayout
            // Each view in the list gets this fragment as its click listener, and onClick tells
            // them apart by view id.
            setOnClickListenerForAll(listOf(
                faqRow as AppCompatTextView,
                messengerRoot,
                whatsappRoot,
                (faqSection as c_2).d as LinearLayoutCompat,
                whatsappRoot,
                messengerRoot,
                callItem as ConstraintLayout
            ), this@HelpFragment)

            // The Messenger and WhatsApp rows get the same treatment: text into d, icon into c,
            // and the ion_neutral text colour resolved from the current context.
            val messengerMessage = getString(R.string.messenger_contact_info)
            (messengerItem as G1_2).apply {
                (d as AppCompatTextView).text = messengerMessage
                (c as ImageView).setImageResource(R.drawable.messenger)
                (d as AppCompatTextView).setTextColor(ContextColors.getColor(requireContext(), R.color.ion_neutral))
            }

            val whatsappMessage = getString(R.string.whatsapp_contact_info)
            (whatsappItem as G1_2).apply {
                (d as AppCompatTextView).text = whatsappMessage
                (c as ImageView).setImageResource(R.drawable.whatsapp)
                (d as AppCompatTextView).setTextColor(ContextColors.getColor(requireContext(), R.color.ion_neutral))
            }

            (videoList as RecyclerView).apply {
                setHasFixedSize(true)
                adapter = videoAdapter
            }

            (faqList as RecyclerView).apply {
                setHasFixedSize(true)
                adapter = faqAdapter
            }
        }

        // Six fixed ids in a set order, placed next to the video_tutorials titles.
        // trackVideoOpened recognises each of these six ids.
        val videoIds = arrayListOf<String>("CY-IY_6Uzgs", "ElO8lidolY4", "bmIdTbdsCHE", "Yz4gjY2ePgA", "Kvw-OQNRQcc", "0RutXLID9q0")
        val videoTitles = resources.getStringArray(R.array.video_tutorials).toList()
        // Clearing both lists first stops a later onViewCreated on the same fragment from
        // appending a second copy. notifyDataSetChanged then redraws the list with the new
        // contents.
        videoAdapter.items.clear()
        (videoAdapter.titles as ArrayList<Any?>).clear()
        videoAdapter.items.addAll(videoIds)
        (videoAdapter.titles as ArrayList<Any?>).addAll(videoTitles)
        videoAdapter.notifyDataSetChanged()

        val questions = resources.getStringArray(R.array.faq_questions).toList()
        val answers = resources.getStringArray(R.array.faq_answers).toList()
        // Only entries 0 to 4 are shown here. subList throws IndexOutOfBoundsException if either
        // array holds fewer than five items.
        faqAdapter.setData(questions.subList(0, 5), answers.subList(0, 5))

        (binding!!.versionText as AppCompatTextView).text = getString(R.string.app_version, "1.2.11")

        //check MY region
        val isMalaysiaRegion = PrefManager.region == "MY"
        val regionDivider = binding!!.regionDivider as View
        val regionLabel = binding!!.regionLabel as AppCompatTextView
        val videoList = binding!!.videoList as RecyclerView

        // With region "MY", the label, divider and video list are hidden. Any other value,
        // including an unset region, makes all three visible.
        if (isMalaysiaRegion) {
            setVisibilityForAll(View.GONE, listOf(regionLabel, regionDivider, videoList))
        } else {
            setVisibilityForAll(View.VISIBLE, listOf(regionLabel, regionDivider, videoList))
        }
        // The header's d view is the back target here too. It is also in the click list, where it
        // triggers handleDeepLink.
        registerBackHandler((binding!!.faqSection as c_2).d as LinearLayoutCompat)
        // Hands the fab, the scroll view and FragmentOrigin.HELP to the shared scroll-listener
        // helper.
        bindScrollListenersWithDefaults(
            binding!!.fab as FloatingActionButton,
            binding!!.scrollView as NestedScrollView,
            FragmentOrigin.HELP
        )
    }

    override fun onClick(view: View?) {
        val currentBinding = binding!!
        // Branch values are read from the current binding on each click. A null view, or an id
        // that matches no branch, does nothing. If two branch ids were equal, the first listed
        // branch would win.
        when (view?.id) {
            (currentBinding.faqRow as AppCompatTextView).id -> {
                faqDetailsOpenedEvent(Properties())
                // The event is logged first, and navigation happens only when a nav controller is
                // found.
                getNavController()?.let { a_2.w(it, R.id.generalQuestionFragment, null) }
            }
            ((currentBinding.faqSection as c_2).d as LinearLayoutCompat).id -> getNavController()?.handleDeepLink(requireActivity())
            ((currentBinding.whatsappItem as G1_2).b as ConstraintLayout).id -> {
                // The event is logged before the host is cast. The cast throws ClassCastException
                // if the activity is not MainActivity; the Messenger branch below has the same
                // requirement.
                whatsappChatInitiatedEvent(Properties())
                (requireActivity() as MainActivity).openWhatsApp()
            }
            ((currentBinding.messengerItem as G1_2).b as ConstraintLayout).id -> {
                messengerChatInitiatedEvent(Properties())
                (requireActivity() as MainActivity).openMessenger()
            }
            (currentBinding.callItem as ConstraintLayout).id -> {
                // Calls straight away when CALL_PHONE is already granted. Otherwise it only
                // requests the permission, and this method makes no call after the request.
                if (PermissionChecks.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    (requireActivity() as MainActivity).makePhoneCall()
                } else {
                    // When the system reports that a rationale should be shown, a short toast
                    // appears before the same request is launched.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(requireContext(), "Permission required to make phone calls.", Toast.LENGTH_SHORT).show()
                        permissionLauncher.launch(Manifest.permission.CALL_PHONE)
                    } else {
                        permissionLauncher.launch(Manifest.permission.CALL_PHONE)
                    }
                }
            }
        }
    }

    override fun openVideo() {
        // Uses the same fixed id and title as GeneralQuestionFragment. That id is the one
        // trackVideoOpened maps to the bank transfer event.
        getNavController()?.navigate(
                VideoPlayDialogFragmentAction(
                        videoId = "Dlx9Q_Iw6EA",
                        videoTitle = getString(R.string.bank_transfer_instruction_title)
                )
        )
    }

    override fun onFaqToggled() {
        // Each FAQ toggle reported by the adapter logs one event with a new Properties object.
        faqExpandOrCollapseEvent(Properties())
    }

    override fun openAppStore() {
        requireActivity().openAppStoreListing()
    }

    override fun openPlayStore() {
        requireActivity().openPlayStoreListing()
    }

    companion object {
        @JvmStatic
        fun trackVideoOpened(videoId: String) {
            when (videoId) {
                "Yz4gjY2ePgA" -> {
                    helpDobVideoOpenedEvent(Properties())
                }

                "CY-IY_6Uzgs" -> {
                    helpPassportNumberVideoOpenedEvent(Properties())
                }

                "Dlx9Q_Iw6EA" -> {
                    helpBankTransferVideoOpenedEvent(Properties())
                }

                "0RutXLID9q0" -> {
                    helpPayNowVideoOpenedEvent(Properties())
                }

                "ElO8lidolY4" -> {
                    helpPassportExpiryVideoOpenedEvent(Properties())
                }

                "bmIdTbdsCHE" -> {
                    helpFinVideoOpenedEvent(Properties())
                }

                "Kvw-OQNRQcc" -> {
                    helpNameVideoOpenedEvent(Properties())
                }

                else -> {}
            }
        }
    }
}
