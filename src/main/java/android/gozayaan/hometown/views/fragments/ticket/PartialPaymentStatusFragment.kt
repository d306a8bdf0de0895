/*
 * Shows the status screen after a partial payment. On inflation it checks that every expected
 * child view exists and wraps the ones it writes to in a binding that later callbacks use. When
 * the view is created, it fills two cards and the title texts from price pairs in the shared
 * booking view model. It sets the header from the first flight option's departure time and fills a
 * transaction list from the shared ticket view model. The back button hands off to deep-link
 * handling, and the pay button logs an analytics event and opens the due-amount payment screen
 * with the arguments this screen received.
 */
package android.gozayaan.hometown.views.fragments.ticket

import app.ticket.MixedListAdapter
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.utils.duePaymentInitiatedEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import bindings.DateOfBirthBinding
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import includes.IncludeCardBinding
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.TicketListViewModel
import views.ViewFinder

class PartialPaymentStatusFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView and read by onClick and onViewCreated, so neither may run before
     * the view has been created.
     */
    private lateinit var binding: DateOfBirthBinding

    // Shared VMs
    private val partialPaymentViewModel: FlightBookingViewModel by sharedStateViewModel()
    /**
     * Both view models come from sharedStateViewModel, so they hold state filled by other screens;
     * this fragment only reads from them.
     */
    private val ticketViewModel: TicketListViewModel by sharedStateViewModel()

    // Use MixedListAdapter for transactions
    private val transactionAdapter = MixedListAdapter(2)

    /**
     * Built lazily from the fragment's arguments Bundle through
     * PartialPaymentStatusFragmentArgs.fromBundle on first access.
     */
    private val navArgs: PartialPaymentStatusFragmentArgs by navArgs<PartialPaymentStatusFragmentArgs>()

    /**
     * Dispatches on the clicked view's ID; any ID other than the two buttons does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Back does not pop the stack here; it passes the host activity to handleDeepLink.
            binding.backButton.id -> getNavController()?.handleDeepLink(requireActivity())

            binding.payButton.id -> {
                val ticketingList = navArgs.ticketingList
                // Amounts come from the invoice of the navigation argument, and any null link in
                // the chain makes that value null.
                val properties = Properties()
                    .putValue("payableAmount", ticketingList?.invoice?.ceilPayableAmount)
                    .putValue("paidAmount", ticketingList?.invoice?.ceilPaidAmount)
                    .putValue("dueAmount", ticketingList?.invoice?.ceilRemainingAmount)
                    .putValue("initialPaymentMethod", ticketingList?.previousPaymentMethod)
                duePaymentInitiatedEvent(properties)

                // The analytics event is logged even when no controller is found, in which case
                // the screen stays.
                getNavController()?.let { navController ->
                    val bundle = Bundle().apply {
                        putBoolean("isFromTicket", navArgs.isFromTicket)
                        // The keys are the same ones PartialPaymentStatusFragmentArgs.fromBundle
                        // reads; the branch depends on which interface TicketingList implements,
                        // and if it implements neither, only isFromTicket is put.
                        if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java)) {
                            putParcelable("ticketingList", navArgs.ticketingList as Parcelable?)
                        } else if (Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                            putSerializable("ticketingList", navArgs.ticketingList as Serializable?)
                        }
                    }
                    navController.navigate(
                        R.id.action_partialPaymentStatusFragment_to_dueAmountPaymentFragment,
                        bundle,
                        null
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_partial_payment_status, container, false)
        // Every required child view must be present; the first missing one is reported by its resource name
        var missingId = R.id.divider
        // The do/while(false) body runs once and each break jumps to the throw below; because
        // missingId is updated before every lookup, a layout without payButton, for example,
        // reports payButton's resource name.
        do {
            if (ViewFinder.findChildViewById<View>(view, missingId) == null) break
            missingId = R.id.payButton
            val payButton = ViewFinder.findChildViewById<MaterialButton>(view, missingId) ?: break
            missingId = R.id.contentLayout
            // Views not kept in the binding are only checked for presence and then dropped.
            if (ViewFinder.findChildViewById<ConstraintLayout>(view, missingId) == null) break
            missingId = R.id.bottomLayout
            if (ViewFinder.findChildViewById<ConstraintLayout>(view, missingId) == null) break
            missingId = R.id.headerDivider
            if (ViewFinder.findChildViewById<View>(view, missingId) == null) break
            missingId = R.id.backButton
            val backButton = ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) ?: break
            missingId = R.id.statusIcon
            if (ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) == null) break
            missingId = R.id.headerIcon
            if (ViewFinder.findChildViewById<AppCompatImageView>(view, missingId) == null) break
            missingId = R.id.scrollView
            if (ViewFinder.findChildViewById<NestedScrollView>(view, missingId) == null) break
            missingId = R.id.transactionsDivider
            if (ViewFinder.findChildViewById<View>(view, missingId) == null) break
            missingId = R.id.ticketsRecycler
            val ticketsRecycler = ViewFinder.findChildViewById<RecyclerView>(view, missingId) ?: break
            missingId = R.id.firstCard
            val firstCardView = ViewFinder.findChildViewById<View>(view, missingId) ?: break
            // Each included card is bound on its own so its title, subtitle, footer and icon views
            // can be reached through firstCard and secondCard.
            val firstCard = IncludeCardBinding.bind(firstCardView)
            missingId = R.id.secondCard
            val secondCardView = ViewFinder.findChildViewById<View>(view, missingId) ?: break
            val secondCard = IncludeCardBinding.bind(secondCardView)
            missingId = R.id.departureText
            val departureText = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: break
            missingId = R.id.titleText
            val titleText = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: break
            missingId = R.id.headerText
            val headerText = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: break
            missingId = R.id.paymentLabelText
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) == null) break
            missingId = R.id.statusText
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) == null) break
            missingId = R.id.summaryText
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) == null) break
            missingId = R.id.transactionsTitleText
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) == null) break
            missingId = R.id.noteText
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) == null) break
            missingId = R.id.subtitleText
            val subtitleText = ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) ?: break
            missingId = R.id.totalText
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) == null) break
            missingId = R.id.dueText
            if (ViewFinder.findChildViewById<AppCompatTextView>(view, missingId) == null) break
            missingId = R.id.footerDivider
            if (ViewFinder.findChildViewById<View>(view, missingId) == null) break

            // The inflated root must be a ConstraintLayout; any other type makes this cast throw
            // ClassCastException rather than the missing-view error.
            val root = view as ConstraintLayout
            binding = DateOfBirthBinding(
                root,
                payButton,
                backButton,
                ticketsRecycler,
                firstCard,
                secondCard,
                departureText,
                titleText,
                headerText,
                subtitleText
            )
            return root
        } while (false)
        // Reached only through a break.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, so the colour is set again whenever the fragment returns to the
        // foreground.
        setSystemBarColors(requireActivity(), R.color.bg_color_screen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // binding was assigned in onCreateView, which the fragment lifecycle runs before
        // onViewCreated.
        binding.apply {
            setOnClickListenerForAll(
                listOf(backButton, payButton),
                this@PartialPaymentStatusFragment
            )

            // Both calls return pairs; first is shown as a title and second as a subtitle.
            val disPlayPriceTxt = partialPaymentViewModel.getPriceDisplay(requireContext())
            val priceStatus =
                partialPaymentViewModel.getPriceParts(
                    requireContext(),
                    partialPaymentViewModel.partialPaymentAmount
                )
            // The first part of the partial-payment price is shown three times: in subtitleText,
            // in firstCard's title and in titleText.
            val statusTitleText = priceStatus.first
            secondCard.titleText.text = disPlayPriceTxt.first
            secondCard.subtitleText.text = disPlayPriceTxt.second
            secondCard.footerText.text = getString(R.string.we_ve_shared_a_full_e_ticket_on)
            secondCard.iconImage.setImageResource(R.drawable.ic_email)

            this.subtitleText.text = statusTitleText

            firstCard.titleText.text = priceStatus.first
            firstCard.subtitleText.text = priceStatus.second
            firstCard.footerText.text = getString(R.string.your_e_ticket_will_be_issued_once)
            firstCard.iconImage.setImageResource(R.drawable.ic_paid)

            titleText.text = statusTitleText
            departureText.text = priceStatus.second

            // Only the first option of the first flight is used; if any link is null or
            // departureTime is null, headerText keeps the text the layout gave it.
            partialPaymentViewModel.selectedFlight?.value?.flights?.firstOrNull()?.options?.firstOrNull()?.let { option ->
                val departureTime = option.departureTime

                if (departureTime != null) {
                    val departureDate = DateUtils.formatWeekdayDate(departureTime)
                    val greeting = DateUtils.greetingForTime(requireContext(), departureTime)
                    val formattedTime = DateUtils.formatTime12(departureTime)
                    headerText.text = getString(R.string.upcoming_trip_header, departureDate, greeting, formattedTime)
                }
            }


            ticketsRecycler.apply {
                // Fixed size tells RecyclerView that item changes do not change its own size, so
                // it can skip laying itself out again.
                setHasFixedSize(true)
                adapter = transactionAdapter
            }
            // Populate items
            ticketViewModel.selectedTicketing?.invoice?.transactions?.let { tx ->
                // viewType 2 keeps its rows in an ArrayList.
                (transactionAdapter.items as ArrayList<Any?>).apply {
                    // Clearing before adding replaces the rows rather than appending to ones from
                    // an earlier onViewCreated; if transactions is null, the current rows are left
                    // as they are.
                    clear()
                    addAll(tx)
                }
                // A whole-data-set notice is used because every row may have changed.
                transactionAdapter.notifyDataSetChanged()
            }
        }
    }

}
