package t

import androidx.recyclerview.widget.RecyclerView
import bindings.DatePickerBinding

/**
 * One remittance row of the history list; [target] is the list's adapter, which the row's click
 * listener reads the screen from.
 */
class PositionHolder(val target: RemittanceTransactionAdapter, val binding: DatePickerBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /** The row's position in the adapter, or -1 once it is no longer bound. */
    fun b(): Int = bindingAdapterPosition
}
