/*
 * One RecyclerView adapter serves three pickers, and the constructor that runs fixes kind, the
 * backing data type and the host fragment. Options and cities read from a plain ArrayList, while
 * months read from an AsyncListDiffer's currentList. Every when branches on kind, so each path
 * casts data and host back to the types its constructor stored. At bind time, selectedPosition is
 * compared with each row's adapter position to choose between the selected and unselected colours
 * and background.
 */
package app.ui.picker

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.LocalAirportInfo
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.views.adapters.profile.DiffCallback
import android.gozayaan.hometown.views.fragments.pax_forms.HomeTownOptionalFieldFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.DomesticCitySelectionFragment
import android.gozayaan.hometown.views.pickers.calendar.MonthPickerFragment
import android.gozayaan.hometown.views.pickers.calendar.SelectionClickListener
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CityViewHolder
import app.adapters.MonthViewHolder
import app.databinding.wrapper.ButtonBinding
import bindings.GenericBinding
import com.google.android.flexbox.FlexboxLayout
import androidx.core.content.ContextCompat as ColorHelper
import androidx.core.content.ContextCompat as DrawableHelper
import org.threeten.bp.LocalDate
import viewbinding.TextLayoutBinding
import views.ViewFinder as ViewLookup
class PickerRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds ArrayList<String>, ArrayList<Any> or AsyncListDiffer, depending on kind. The reference
     * is fixed after construction, so callers fill the list or submit to the differ rather than
     * replace it.
     */
    val data: Any
    val host: Any
    /**
     * Compared with each row's bindingAdapterPosition when it is bound. A value of -1 matches no
     * row, and a new value shows only on rows that are bound again.
     */
    var selectedPosition = 0

    /**
     * The casts in every method assume this matches what the constructor stored in data and host.
     */
    var kind = 0

    constructor(host: HomeTownOptionalFieldFragment) {
        kind = KIND_OPTION
        this.host = host
        data = ArrayList<String>()
        // Set to -1 so that no option starts highlighted.
        selectedPosition = -1
    }

    constructor(host: DomesticCitySelectionFragment) {
        kind = KIND_CITY
        this.host = host
        data = ArrayList<Any>()
        selectedPosition = -1
    }

    constructor(host: MonthPickerFragment) {
        kind = KIND_MONTH
        this.host = host
        // AsyncListDiffer computes list changes off the main thread and dispatches them to this
        // adapter. This constructor leaves selectedPosition at 0, so the first month starts
        // highlighted.
        data = AsyncListDiffer(
            this,
            DiffCallback(2)
        )
    }

    /**
     * The month count reads currentList, so it stays 0 until a list has been submitted to the
     * differ.
     */
    override fun getItemCount(): Int {
        return when (kind) {
            KIND_OPTION -> (data as ArrayList<*>).size
            KIND_CITY -> (data as ArrayList<*>).size
            else -> (data as AsyncListDiffer<*>).currentList.size
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (kind) {
            // Option rows receive the host's buttonBinding as well as the host itself.
            KIND_OPTION -> return OptionViewHolder(
                TextLayoutBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup),
                (host as HomeTownOptionalFieldFragment).binding.buttonBinding, host
            )

            KIND_CITY -> return CityViewHolder(
                TextLayoutBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup),
                host as DomesticCitySelectionFragment
            )

            else -> {
                val view = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.month_layout, viewGroup, false
                )
                // text_month is checked by hand so that a missing view fails here, with the
                // resource name in the message, instead of failing later as a bare cast error.
                val textView = ViewLookup.findChildViewById(view, R.id.text_month) as TextView?
                if (textView == null) {
                    val resourceName = view.resources.getResourceName(R.id.text_month)
                    throw NullPointerException("Missing required view with ID: $resourceName")
                }
                MonthViewHolder(
                    GenericBinding(view as FlexboxLayout, 10, textView),
                    host as MonthPickerFragment
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            KIND_OPTION -> {
                // Indexes by the holder's bindingAdapterPosition rather than the position
                // argument, which the city and month branches use.
                val model: String = (data as ArrayList<String>)[(holder as OptionViewHolder).bindingAdapterPosition]
                val selected = selectedPosition

                holder.apply {
                    binding.text.text = model
                    // The selected row gets white text on the selected background. Every other row
                    // is reset to gray on the unselected background, because a recycled holder
                    // keeps its last styling.
                    if (selected == bindingAdapterPosition) {
                        binding.text.setTextColor(ColorHelper.getColor(itemView.context, R.color.white))
                        binding.root.setBackgroundResource(R.drawable.background_option_selected)
                    } else {
                        binding.text.setTextColor(ColorHelper.getColor(itemView.context, R.color.gray))
                        binding.root.setBackgroundResource(R.drawable.background_option_unselected)
                    }
                }
            }

            KIND_CITY -> {
                // The list was created as ArrayList<Any>, but each element must be a
                // LocalAirportInfo or this cast throws ClassCastException.
                val model: LocalAirportInfo = (data as ArrayList<LocalAirportInfo>)[position]
                val selected = selectedPosition
                (holder as CityViewHolder).apply {
                    binding.text.text = model.airportCityName
                    if (selected == bindingAdapterPosition) {
                        binding.text.setTextColor(ColorHelper.getColor(itemView.context, R.color.white))
                        binding.root.setBackgroundResource(R.drawable.background_option_selected)
                    } else {
                        binding.text.setTextColor(ColorHelper.getColor(itemView.context, R.color.gray))
                        binding.root.setBackgroundResource(R.drawable.background_option_unselected)
                    }
                }
            }

            else -> {
                // A holder of any other type is left unbound and the method returns.
                val holderMonth: MonthViewHolder = (holder as? MonthViewHolder) ?: return
                val model: LocalDate = (data as AsyncListDiffer<*>).currentList[position] as LocalDate
                val selected = selectedPosition
                holderMonth.apply {
                    // A new listener is attached on every bind, so a recycled holder reports the
                    // date it now shows rather than the one it first displayed.
                    itemView.setOnClickListener(SelectionClickListener(this, model))
                    val layout = binding.rootView as FlexboxLayout
                    if (selected == bindingAdapterPosition) {
                        layout.background = DrawableHelper.getDrawable(
                            layout.context, R.drawable.background_month_selected
                        )
                        (binding.childView as TextView).setTextColorRes(R.color.white)
                    } else {
                        // Unselected months use the white colour resource as the background, so
                        // ContextCompat returns a ColorDrawable.
                        layout.background = DrawableHelper.getDrawable(
                            layout.context, R.color.white
                        )
                        (binding.childView as TextView).setTextColorRes(R.color.gray)
                    }
                }
            }
        }
    }

    /**
     * Values for kind, each assigned by one constructor. Any value other than KIND_OPTION or
     * KIND_CITY takes the month path.
     */
    companion object {
        const val KIND_OPTION = 0
        const val KIND_CITY = 1
        const val KIND_MONTH = 2
    }
}
