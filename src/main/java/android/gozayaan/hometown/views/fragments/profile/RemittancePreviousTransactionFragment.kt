/*
 * Shows a paged remittance history. On view creation it resets the paging fields on the shared
 * view model, observes three LiveData values whose results are handled by RemittanceObserver, and
 * requests the first page. Scrolling to the bottom requests the next page of 10 items until
 * pendingCount is reached. A page is requested by writing a GetRemittanceQuery into
 * viewModel.remittanceQuery, but only for a logged-in user. onDestroy cancels the repository's
 * job.
 */
package android.gozayaan.hometown.views.fragments.profile

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.GetRemittanceQuery
import android.os.Bundle
import app.actions.RemittanceObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.measurement.internal.G1_2
import t.RemittanceTransactionAdapter
import views.ViewFinder as ViewLookup
class RemittancePreviousTransactionFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView; onViewCreated and onClick rely on it being non-null.
     */
    var binding: G1_2? = null

    val adapter = RemittanceTransactionAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears any previously chosen remittance option each time the fragment is created.
        viewModel.selectedRemittanceOption.value = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558572, container, false)
        // Every view of the layout must be present, otherwise binding fails with the missing id.
        var missingId = 2131363001
        // The three views are checked in order, and missingId tracks the one being tried so the
        // exception names the first missing view.
        val progressBar = ViewLookup.findChildViewById(view, 2131363001) as ProgressBar?
        if (progressBar != null) {
            missingId = 2131363115
            val rvList = ViewLookup.findChildViewById(view, 2131363115) as RecyclerView?
            if (rvList != null) {
                missingId = 2131363610
                val tvEmpty = ViewLookup.findChildViewById(view, 2131363610) as AppCompatTextView?
                if (tvEmpty != null) {
                    val root = view as ConstraintLayout
                    binding = G1_2(root, progressBar, rvList, tvEmpty, 26)
                    return root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These resets run before the observers and the first fetch, so counts from an earlier
        // visit cannot block or skip pages; while pendingCount is 0, (currentPage + 1) * 10 < 0 is
        // false and scrolling loads nothing more.
        viewModel.pendingCount = 0
        viewModel.currentPage = 0
        viewModel.isPageLoading = false
        viewModel.currencyOptions.value = null

        with(binding!!.c as RecyclerView) {
            adapter = this@RemittancePreviousTransactionFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // False means the list cannot scroll further down, so the next page is
                    // requested, unless a page is in flight (isPageLoading) or all are loaded.
                    if (!recyclerView.canScrollVertically(1) && !viewModel.isPageLoading &&
                        (viewModel.currentPage + 1) * 10 < viewModel.pendingCount
                    ) {
                        // Setting the flag before the fetch makes later scroll callbacks skip. For
                        // example, with pendingCount 25, page 0 gives 10 < 25 and loads page 1,
                        // page 1 gives 20 < 25 and loads page 2, and page 2 gives 30 < 25, which
                        // stops paging.
                        viewModel.isPageLoading = true
                        viewModel.currentPage++
                        fetchTransactions()
                    }
                }
            })
        }
        // The loaded history fills the list; each page's answer and a picked remittance's answer
        // go through RemittanceObserver.
        viewModel.currencyOptions.observe(viewLifecycleOwner) { RemittanceObserver(this, 0)(it) }
        viewModel.remittanceQueryDisplay.observe(viewLifecycleOwner) { RemittanceObserver(this, 1)(it) }
        viewModel.remittanceByIdDisplay.observe(viewLifecycleOwner) { RemittanceObserver(this, 2)(it) }
        // The first request uses currentPage 0, so it asks for offset 0 and 10 items.
        fetchTransactions()
    }

    fun fetchTransactions() {
        // Pages hold 10 items; currentPage picks which page, and the offset counts items.
        val request = GetRemittanceQuery(viewModel.currentPage * 10, 10, "")

        // A user who is not logged in gets onLoginRequired and no query is published.
        if (PrefManager.isLoggedIn())
            viewModel.remittanceQuery.value = request
        else
            onLoginRequired()
    }

    override fun onClick(v: View?) {
        binding!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is tied to fragment destruction rather than view destruction, so the job survives
        // view recreation, for example on the back stack.
        viewModel.repository.cancelJob()
    }
}
