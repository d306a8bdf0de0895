/*
 * Shows the result of a bank-transfer payment. onCreateView inflates the layout, checks that every
 * required child view exists and packs the kept ones into a FormBinding, which the private
 * extension properties below read back. onViewCreated fills the two contact rows and picks the
 * verified or pending look from the navigation arguments; in the pending case it turns the first
 * transaction's remark into a localized explanation. onClick sends one analytics event per button,
 * then restarts MainActivity or opens a chat channel. The binding is assigned only in
 * onCreateView, so onViewCreated and onClick depend on that having run first.
 */
package android.gozayaan.hometown.views.fragments.ticket

import app.ui.profile.ProfileStatusAdapter
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.bankTransferMessengerInitiatedEvent
import android.gozayaan.hometown.data.utils.bankTransferStatusClosedEvent
import android.gozayaan.hometown.data.utils.bankTransferWhatsappInitiatedEvent
import android.gozayaan.hometown.data.utils.paymentStatusHomeLaunched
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
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.internal.G1_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.FormBinding
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.TicketListViewModel
import views.ViewFinder as ViewLookup

/*
 * The merged FormBinding keeps this screen's views in its generic fields (its third constructor,
 * in the order onCreateView passes them); these names read them back.
 */
private val FormBinding.home get() = container as AppCompatButton
/**
 * Each cast assumes the generic field holds the view type that onCreateView passed in that
 * position; any other type throws ClassCastException when the property is read.
 */
private val FormBinding.messengerItem get() = calendar as G1_2
private val FormBinding.whatsappItem get() = picker as G1_2
private val FormBinding.appHomeLogo get() = header as AppCompatImageView
private val FormBinding.statusRv get() = icon as RecyclerView
private val FormBinding.appLogoHeader get() = title
private val FormBinding.headerText get() = root as AppCompatTextView
private val FormBinding.message get() = subtitle
private val FormBinding.status get() = caption
private val FormBinding.contactTitle get() = list as AppCompatTextView
private val FormBinding.divider get() = footer as View

/**
 * The fragment is its own click listener, so a single onClick tells the home button and the two
 * contact rows apart by view id.
 */
class BankTransferTicketStatusFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read lazily from the fragment arguments; isFromHome, isPending and isFromPaynow drive the
     * layout, the adapter flags and the analytics payloads.
     */
    val args by navArgs<BankTransferTicketStatusFragmentArgs>()

    /**
     * These Koin view models are shared with the hosting activity, so the ticket, flight and
     * booking result chosen on earlier screens can be read here.
     */
    private val ticketViewModel by sharedStateViewModel<TicketListViewModel>()

    private val flightViewModel by sharedStateViewModel<FlightBookingViewModel>()

    private val bookingViewModel by sharedStateViewModel<BookingViewModel>()

    /**
     * Null until onCreateView succeeds; later code dereferences it with !!, so any access before
     * that throws NullPointerException.
     */
    private var binding: FormBinding? = null

    /**
     * isEnabled starts as true, but onViewCreated overwrites it with args.isPending before the
     * adapter is attached.
     */
    private val adapter = ProfileStatusAdapter().apply {
        isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags UXCam sessions with the class's simple name.
        UXCam.tagScreenName(this::class.java.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false; the fragment framework attaches the view returned from
        // here.
        val root = inflater.inflate(2131558473, container, false)
        // Each required child is looked up in turn; the id of the first missing one is reported.
        var id = 2131362117
        // run is inline, so a successful pass returns layout from onCreateView itself, while any
        // failed lookup only leaves the lambda and falls through to the throw below.
        run lookup@{
            // Some lookups, such as this one, keep no result; they only make sure the view exists.
            ViewLookup.findChildViewById<ConstraintLayout>(root, id) ?: return@lookup
            id = 2131362146
            val home = ViewLookup.findChildViewById<AppCompatButton>(root, id) ?: return@lookup
            id = 2131362158
            val messengerView = ViewLookup.findChildViewById<View>(root, id) ?: return@lookup
            val messengerItem = G1_2.w(messengerView)
            id = 2131362194
            val whatsappView = ViewLookup.findChildViewById<View>(root, id) ?: return@lookup
            val whatsappItem = G1_2.w(whatsappView)
            id = 2131362703
            val appHomeLogo = ViewLookup.findChildViewById<AppCompatImageView>(root, id) ?: return@lookup
            id = 2131362892
            ViewLookup.findChildViewById<NestedScrollView>(root, id) ?: return@lookup
            id = 2131363001
            ViewLookup.findChildViewById<ProgressBar>(root, id) ?: return@lookup
            id = 2131363111
            val statusRv = ViewLookup.findChildViewById<RecyclerView>(root, id) ?: return@lookup
            id = 2131363405
            val appLogoHeader = ViewLookup.findChildViewById<AppCompatTextView>(root, id) ?: return@lookup
            id = 2131363451
            val header = ViewLookup.findChildViewById<AppCompatTextView>(root, id) ?: return@lookup
            id = 2131363650
            val message = ViewLookup.findChildViewById<AppCompatTextView>(root, id) ?: return@lookup
            id = 2131363651
            ViewLookup.findChildViewById<AppCompatTextView>(root, id) ?: return@lookup
            id = 2131363654
            val status = ViewLookup.findChildViewById<AppCompatTextView>(root, id) ?: return@lookup
            id = 2131363655
            val contactTitle = ViewLookup.findChildViewById<AppCompatTextView>(root, id) ?: return@lookup
            id = 2131363813
            ViewLookup.findChildViewById<AppCompatTextView>(root, id) ?: return@lookup
            id = 2131363863
            val divider = ViewLookup.findChildViewById<View>(root, id) ?: return@lookup
            id = 2131363867
            ViewLookup.findChildViewById<View>(root, id) ?: return@lookup

            // The layout's root must be a ConstraintLayout, or this cast throws.
            val layout = root as ConstraintLayout
            // The argument order must match the extension properties above: for example, home goes
            // into container and statusRv into icon, and reordering would make those casts fail.
            binding = FormBinding(
                layout, home, messengerItem, whatsappItem, appHomeLogo,
                statusRv, appLogoHeader, header, message, status,
                contactTitle, divider
            )
            return layout
        }
        // This is reached only after a failed lookup, so id still holds the failing view, and
        // getResourceName turns it into a readable name for the message.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the bar colour comes back when the user returns to this screen.
        setSystemBarColors(requireActivity(), R.color.raspberryRed)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back closes the whole activity instead of popping this fragment; tying the callback to
        // viewLifecycleOwner removes it when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }

        binding!!.let {

            // When true, the app logo header and home logo are shown and the header text is
            // hidden; when false, the reverse.
            val isFromProfileList = args.isFromHome

            if (isFromProfileList) {
                setVisibilityForAll(View.VISIBLE, listOf<View>(it.appLogoHeader, it.appHomeLogo))
                setVisibilityForAll(View.GONE, listOf<View>(it.headerText))
            } else {
                setVisibilityForAll(View.GONE, listOf<View>(it.appLogoHeader, it.appHomeLogo))
                setVisibilityForAll(View.VISIBLE, listOf<View>(it.headerText))
            }

            // Both contact rows use the same item layout, so each one gets its own title, black
            // text and icon here.
            it.messengerItem.apply {
                val title = d as AppCompatTextView
                title.text = getString(R.string.livechat)
                title.setTextColorRes(R.color.black)
                (c as ImageView).setImageResource(R.drawable.ic_messanger)
            }

            it.whatsappItem.apply {
                val title = d as AppCompatTextView
                title.text = getString(R.string.whatsapp)
                title.setTextColorRes(R.color.black)
                (c as ImageView).setImageResource(R.drawable.ic_whatsapp)
            }

            // These row roots are the click targets and also belong to the contact section that
            // the status branch shows or hides.
            val whatsappRoot = it.whatsappItem.b as ConstraintLayout
            val messengerRoot = it.messengerItem.b as ConstraintLayout

            setOnClickListenerForAll(
                listOf(
                    whatsappRoot,
                    messengerRoot,
                    it.home
                ), this
            )

            it.statusRv.setHasFixedSize(true)
            it.statusRv.adapter = adapter

            // A transfer under review (isPending) shows as being verified; a refused one shows
            // the reason and the ways to ask (the openers pass false for FAILED).
            val isVerified = args.isPending
            val paymentMethod = args.isFromPaynow

            // isEnabled takes args.isPending and isPending takes args.isFromPaynow, as assigned
            // here.
            adapter.let { adapter ->
                adapter.isEnabled = isVerified
                adapter.isPending = paymentMethod
            }

            // The verified branch hides the message, divider, contact title and both contact rows;
            // the else branch shows them all.
            if (isVerified) {
                it.status.text = getString(R.string.payment_status_verified_text)
                it.status.setTextColorRes(R.color.black)
                it.status.setBackgroundResource(R.drawable.bg_light_green_solid_5)
                setVisibilityForAll(
                    View.GONE,
                    listOf<View>(it.message, it.divider, it.contactTitle, messengerRoot, whatsappRoot)
                )
            } else {
                it.status.text = getString(R.string.payment_status_pending_text)
                it.status.setTextColorRes(R.color.raspberryRed)
                it.status.setBackgroundResource(R.drawable.bg_pale_red_solid_5)
                setVisibilityForAll(
                    View.VISIBLE,
                    listOf<View>(it.message, it.divider, it.contactTitle, messengerRoot, whatsappRoot)
                )

                // Without a selected ticket or invoice, the message keeps its layout text. If
                // there is no transaction or remark, message is null and the TextView shows
                // nothing.
                ticketViewModel.selectedTicketing?.invoice?.let { invoice ->
                    val message: String? = invoice.transactions?.firstOrNull()?.remarks?.let { remark ->
                        when {
                            // Matching ignores case, so "amount NOT matching" picks the amount
                            // string, and any remark that isn't listed also falls back to that
                            // string.
                            remark.equals("A/C not matching", ignoreCase = true) -> {
                                requireContext().getString(R.string.book_account_not_matching)
                            }
                            remark.equals("Amount not matching", ignoreCase = true) -> {
                                requireContext().getString(R.string.book_amount_not_matching)
                            }
                            remark.equals("Screenshot unclear", ignoreCase = true) -> {
                                requireContext().getString(R.string.book_screenshot_unclear)
                            }
                            remark.equals("No payment found", ignoreCase = true) -> {
                                requireContext().getString(R.string.book_not_payment_found)
                            }
                            else -> {
                                requireContext().getString(R.string.book_amount_not_matching)
                            }
                        }
                    }

                    it.message.text = message
                }
            }
        }
    }

    /**
     * A null view, or an id that isn't listed, matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        val binding = this.binding!!
        when (view?.id) {

            binding.home.id -> {
                // The Paynow flow logs paymentStatusHomeLaunched. Otherwise the closed event
                // reports the status, plus a fare and booking ID taken from the selected ticket
                // when isFromHome is true, or else from the flight and booking view models.
                if (args.isFromPaynow) {
                    paymentStatusHomeLaunched(
                        Properties()
                            .putValue("productName", "Remittance")
                    )
                } else {
                    bankTransferStatusClosedEvent(
                        Properties()
                            .putValue(
                                "transferStatus",
                                if (args.isPending) "Pending" else "Failed"
                            )
                            .putValue(
                                "totalFare",
                                if (args.isFromHome) ticketViewModel.selectedTicketing?.invoice?.payableAmount
                                else flightViewModel.selectedFlight?.value?.totalPrice
                            )
                            .putValue(
                                "bookingID",
                                if (args.isFromHome) ticketViewModel.selectedTicketing?.bookingID
                                else bookingViewModel.bookingResult?.bookingId
                            )
                    )
                }

                // With FLAG_ACTIVITY_CLEAR_TOP, a MainActivity already in the task has the
                // activities above it cleared and receives this intent, with which_list_to_load
                // set to true.
                val handleIntent = Intent(requireContext(), MainActivity::class.java)
                handleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                handleIntent.putExtra("which_list_to_load", true)

                // Both preferences are written before startActivity; the ticket page flag is true
                // unless the flow came from Paynow.
                PrefManager.setLoadCompletedList(false)
                PrefManager.setOpenTicketPage(!args.isFromPaynow)

                requireContext().startActivity(handleIntent)
            }

            (binding.messengerItem.b as ConstraintLayout).id -> {
                // Logs the event and then opens Messenger through the host; the cast throws if the
                // fragment is hosted by any activity other than MainActivity.
                bankTransferMessengerInitiatedEvent(Properties())
                (requireActivity() as MainActivity).openMessenger()
            }

            (binding.whatsappItem.b as ConstraintLayout).id -> {
                // Same as the Messenger row, but logs the WhatsApp event and calls openWhatsApp on
                // the host.
                bankTransferWhatsappInitiatedEvent(Properties())
                (requireActivity() as MainActivity).openWhatsApp()
            }
        }
    }
}
