/*
 * Lists previous bookings in a RecyclerView, loading them in pages of ten through a
 * fragment-scoped TicketListViewModel. onCreateView binds four views by hand. onViewCreated
 * connects two view-model LiveData streams to PreviousBookingObserver, attaches the adapter and a
 * PaginationScrollListener, and then requests a page. fetchBookings sets the complete-list flag,
 * both as a field and in the SavedStateHandle, before asking for the page at the current offset.
 * The adapter lives as long as the fragment, while the view holding it is torn down and detached
 * in onDestroyView.
 */
package android.gozayaan.hometown.views.fragments.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.views.adapters.profile.DiffCallback
import android.gozayaan.hometown.views.adapters.profile.PreviousBookingAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.uxcam.UXCam
import app.utils.AppUtils
import app.actions.PaginationScrollListener
import app.actions.PreviousBookingObserver
import org.koin.androidx.viewmodel.ext.android.stateViewModel
import viewbinding.IncludeCardBinding
import app.viewmodel.TicketListViewModel

class PreviousBookingFragment : BaseFragment(), View.OnClickListener {

    var binding: IncludeCardBinding? = null
    /**
     * Koin's stateViewModel scopes this instance to the fragment, so its state survives view
     * recreation and configuration changes but is separate from the activity-shared instance.
     */
    val viewModel by stateViewModel<TicketListViewModel>()
    /**
     * The adapter is created once per fragment instance and reused each time the view is
     * recreated; onDestroyView detaches it.
     */
    val adapter: PreviousBookingAdapter = PreviousBookingAdapter(DiffCallback(0))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558545, container, false)
        // Bind the required child views, failing on the first one that is missing
        var id = 2131362690
        val imageView = AppUtils.findChildViewById(view, id) as AppCompatImageView?
        if (imageView != null) {
            id = 2131363001
            val progressBar = AppUtils.findChildViewById(view, id) as ProgressBar?
            if (progressBar != null) {
                id = 2131363108
                val recyclerView = AppUtils.findChildViewById(view, id) as RecyclerView?
                if (recyclerView != null) {
                    id = 2131363611
                    val textView = AppUtils.findChildViewById(view, id) as AppCompatTextView?
                    if (textView != null) {
                        binding = IncludeCardBinding(view as ConstraintLayout, imageView, progressBar, recyclerView, textView)
                        return binding!!.root
                    }
                }
            }
        }
        // This is reached only when a lookup returned null; id still holds that lookup's resource
        // id, so the message names the missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each page request: progress, errors, and the page added to the bookings loaded so far.
        viewModel.ticketsLiveDataMapped.observe(viewLifecycleOwner) { PreviousBookingObserver(this, 0)(it) }
        // The bookings loaded so far go to the adapter.
        viewModel.errorTrigger.observe(viewLifecycleOwner) { PreviousBookingObserver(this, 1)(it) }
        binding!!.recyclerView.apply {
            // This tells RecyclerView that adapter changes do not alter its own size, so item
            // updates skip a full relayout of the list.
            setHasFixedSize(true)
            adapter = this@PreviousBookingFragment.adapter
            addOnScrollListener(PaginationScrollListener(0, this@PreviousBookingFragment))
        }
        setSystemBarColors(requireActivity(), R.color.color_ffffff)
        // This runs on every view creation, so returning to this fragment requests a page at
        // whatever pageOffset the view model holds at that moment.
        fetchBookings()
    }

    /**
     * fetchBookings is public, so callers outside this class can request further pages as well as
     * onViewCreated.
     */
    fun fetchBookings() {
        // When offline, nothing is requested, neither flag changes, and no error is raised here.
        if (utils.isNetworkAvailable()) {
            viewModel.loadCompleteList = true
            // Writing the flag to SavedStateHandle as well keeps it across process recreation,
            // where the plain field would be lost.
            viewModel.savedStateHandle["load_complete_list_state_key"] = true
            // The offset comes from the view model and the page size is fixed at 10;
            // isPreviousEnabled is always true from this screen.
            viewModel.fetchTicketPage(
                offset =  viewModel.pageOffset,
                limit = 10,
                isPreviousEnabled = true
            )
        }
    }

    override fun onClick(v: View?) {
        with(binding!!) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This tags the screen in UXCam when the fragment is created, before any view exists.
        UXCam.tagScreenName("PreviousBookingFragment")
    }

    override fun onDestroyView() {
        // The adapter outlives the view because it is a fragment field. Setting the adapter to
        // null unregisters the RecyclerView from it, so the destroyed view hierarchy is not kept
        // reachable through the adapter.
        binding?.recyclerView?.adapter = null
        super.onDestroyView()
    }

}
