/*
 * Shows the inbox's ticket list in a RecyclerView fed by MixedListAdapter and an activity-scoped
 * TicketListViewModel. onCreateView checks four child views before building the binding.
 * onViewCreated attaches the adapter, registers back-press handling, and, when the network is
 * available, requests the first page by posting offset 0 and limit 20 to paramsLiveData. Export
 * and error results are observed with the view's lifecycle. onDestroyView detaches the adapter and
 * resets the shared error value.
 */
package android.gozayaan.hometown.views.fragments

import app.actions.CallbackWrapper
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.actions2.BackPressAction
import com.google.android.gms.measurement.internal.G1_2
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.ticket.MixedListAdapter
import app.viewmodel.TicketListViewModel

class InboxFragment : BaseFragment() {

    private var _binding: G1_2? = null
    val binding get() = _binding!!

    /**
     * Created once per fragment instance and starts with an empty list, so it outlives each view
     * and is reattached in every onViewCreated.
     */
    val adapter = MixedListAdapter(1).apply { items = ArrayList<Any?>() }

    /**
     * sharedStateViewModel scopes the ViewModel to the activity, so its LiveData values survive
     * this view being destroyed and recreated.
     */
    val viewModel: TicketListViewModel by sharedStateViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("InboxFragment");
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(2131558501, container, false)
        // Binds the layout's views; a missing view is reported by its resource name.
        var missingId = 2131363001
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131363001)
        if (progressBar != null) {
            missingId = 2131363106
            val list = ViewBindings.findChildViewById<RecyclerView>(view, 2131363106)
            if (list != null) {
                missingId = 2131363765
                if (ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363765) != null) {
                    missingId = 2131363854
                    if (ViewBindings.findChildViewById<View>(view, 2131363854) != null) {
                        _binding = G1_2(view as ConstraintLayout, progressBar, list, 20)
                        setSystemBarColors(requireActivity(), R.color.splash_color)
                        return binding.b as ConstraintLayout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (binding.d as RecyclerView).adapter = null
        _binding = null
        // LiveData hands its latest value to each new observer, so resetting the activity-scoped
        // error stops a recreated view from receiving an old error again.
        viewModel.errorLiveData.value = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.d as RecyclerView).apply {
            setHasFixedSize(true)
            adapter = this@InboxFragment.adapter
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressAction(2, this)
        )

        // Without a network connection no page is requested, and the list keeps whatever the
        // adapter already holds.
        if (utils.isNetworkAvailable()) {
            viewModel.apply {
                // Offset 0 with limit 20 asks for the first page of 20 items.
                queryParams["offset"] = 0.toString()
                queryParams["limit"] = 20.toString()
                // Assigning the map to paramsLiveData is what triggers the load; changing
                // queryParams alone does not notify observers.
                paramsLiveData.value = queryParams
            }
        }

        // Both observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again for each new view.
        viewModel.exportLiveData.observe(viewLifecycleOwner, CallbackWrapper(7, InboxObserver(this, 0)))
        viewModel.errorLiveData.observe(viewLifecycleOwner, CallbackWrapper(7, InboxObserver(this, 1)))

    }

}
