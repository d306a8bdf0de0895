/*
 * Shows a bottom sheet with a three-column grid of twelve months, starting at the current month,
 * and highlights the month whose index came in the arguments. onCreate reads that index, and
 * onCreateView inflates the layout and stores the binding. onViewCreated then uses that binding to
 * attach the adapter and submit the months, so it relies on onCreateView having run first. The
 * chosen month is reported under REQUEST_KEY, keyed by MONTH_POSITION.
 */
package android.gozayaan.hometown.views.pickers.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.M_2
import androidx.recyclerview.widget.RecyclerView
import app.hometown.support.BaseBottomSheetFragment
import org.threeten.bp.LocalDate
import app.ui.picker.PickerRecyclerAdapter
import views.ViewFinder as ViewFinder
class MonthPickerFragment : BaseBottomSheetFragment() {

    /**
     * Nullable, but a null value still highlights the first month because onViewCreated falls back
     * to 0.
     */
    var selectedMonthIndex : Int? = 0
    var binding: M_2? = null

    companion object{
        const val REQUEST_KEY = "requestKey"
        const val MONTH_POSITION = "monthPosition"
    }

    val adapter : PickerRecyclerAdapter = PickerRecyclerAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt yields 0 when the key is missing, so the first month is selected by default.
            selectedMonthIndex = it.getInt("selectedMonthIndex")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the month grid layout and bind its RecyclerView
        val view = layoutInflater.inflate(2131558510, container, false)
        // Throws with the resource name when the layout lacks the expected RecyclerView, instead
        // of failing later on a null binding.
        val recyclerView = ViewFinder.findChildViewById(view, 2131363105) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(2131363105)
            )
        val layout = view as ConstraintLayout
        binding = M_2(layout, recyclerView)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val managerGrid =  GridLayoutManager(requireContext(), 3)
        // The !! assumes onCreateView has already stored the binding, which the fragment lifecycle
        // does before this callback.
        binding!!.a.let { recyclerView ->
            recyclerView.layoutManager = managerGrid
            recyclerView.adapter = adapter
            val monthList = mutableListOf<LocalDate>()
            // Index i is i months after today. plusMonths clamps the day, so the 31st plus one
            // month lands on the last day of a 30-day month.
            for(i in 0 until  12) monthList.add(LocalDate.now().plusMonths(i.toLong()))
            (adapter.data as AsyncListDiffer<LocalDate>).submitList(monthList)
            adapter.selectedPosition = selectedMonthIndex ?: 0
        }
    }
}
