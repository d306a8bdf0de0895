package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.models.flight.Option
import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.actions.CallbackWrapper
import app.viewmodel.FlightBookingViewModel
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

/**
 * Details of the selected flight, one leg at a time (tabs when it has a return leg): the route,
 * times, carrier and any layover, the cabin, the total price and the leg's checked baggage. Opened
 * from a search result, or for a booked ticket with its flight in the args.
 */
class FlightDetailFragment : BaseFragment(), View.OnClickListener {

    var binding: FlightDetailBinding? = null
    val searchViewModel: FlightBookingViewModel by sharedStateViewModel()
    private val args: FlightDetailFragmentArgs by navArgs()

    /** 0 shows the outbound leg, 1 the return leg. */
    var legIndex = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FlightDetailBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A booked ticket shows its own flight rather than the search's selection, and none of
        // the search's baggage.
        args.bookedTicketInfo?.flightsResultsItem?.let {
            searchViewModel.clearBaggageAndRouteDetails()
            searchViewModel.setSelectedFlight(it)
        }

        val binding = binding!!
        (binding.toolbar.h as View).let { (it as android.widget.TextView).text = getString(R.string.flight_details) }
        setOnClickListenerForAll(
            listOf(binding.toolbar.d as View, binding.legTabs.c, binding.legTabs.d, binding.baggageButton),
            this
        )
        registerBackHandler(binding.toolbar.d as View)
        if (searchViewModel.hasMultipleLegs()) binding.legTabs.b.setVisible() else binding.legTabs.b.setGone()

        searchViewModel.departureBaggageDetails.observe(viewLifecycleOwner, CallbackWrapper(23, FlightDetailStateObserver(this, 0)))
        searchViewModel.returningBaggageDetails.observe(viewLifecycleOwner, CallbackWrapper(23, FlightDetailStateObserver(this, 1)))
        showLeg(legIndex)
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Binds leg [index] and asks for its baggage rules unless they are already held.
     */
    fun showLeg(index: Int) {
        legIndex = index
        val binding = binding ?: return
        binding.legTabs.c.isSelected = index == 0
        binding.legTabs.d.isSelected = index == 1
        FlightDetailUpdater(this, index, 0).invoke(searchViewModel.selectedFlight.value)
        // A booked ticket's cabin is its own search's.
        FlightDetailUpdater(this, index, 1).invoke(
            args.bookedTicketInfo?.let { SearchParams().copyFromSearchParamTicket(it.searchParams) }
                ?: searchViewModel.searchParams.value
        )
        if (index == 0) {
            if (searchViewModel.departureBaggage == null) searchViewModel.updateRouteDetails() else bindFareSummary()
        } else {
            if (searchViewModel.returnBaggage == null) searchViewModel.updateReturnRouteDetails() else bindFareSummary()
        }
    }

    /**
     * The shown leg's checked baggage: a title and two paragraphs, or "no checked baggage".
     */
    fun bindFareSummary() {
        val binding = binding ?: return
        binding.progressBar.setGone()
        val message = searchViewModel.getBaggageMessage(requireContext(), legIndex)
        if (message != null) {
            binding.label1.text = message.first
            val parts = message.second.split("\n\n")
            binding.label2.text = parts.firstOrNull()
            binding.label3.text = parts.getOrNull(1)
            setVisibilityForAll(View.VISIBLE, listOf(binding.label1, binding.label2, binding.label3))
        } else {
            binding.label1.text = getString(R.string.no_checked_baggage)
            binding.label1.setVisible()
            setVisibilityForAll(View.GONE, listOf(binding.label2, binding.label3))
        }
    }

    /**
     * The leg's stops at a glance: non-stop, or the number of stops and where.
     */
    fun bindRouteInfo(option: Option) {
        val binding = binding ?: return
        val stops = option.totalStop ?: 0
        binding.routeInfo.text = if (stops == 0) getString(R.string.non_stop)
        else getString(R.string.n_stop, stops) + (option.stoppageLocations?.joinToString(prefix = " · ") { it.airportCode ?: "" } ?: "")
    }

    override fun onClick(v: View?) {
        val binding = binding ?: return
        when (v?.id) {
            (binding.toolbar.d as View).id -> getNavController()?.handleDeepLink(requireActivity())
            binding.legTabs.c.id -> showLeg(0)
            binding.legTabs.d.id -> showLeg(1)
            binding.baggageButton.id -> getNavController()?.navigate(R.id.action_to_baggage_details)
        }
    }
}
