package viewmodel

import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The dates chosen in the flight date picker, kept for the activity; the activity copies them to
 * savedStateHandle under "date_param" when it stops.
 */
class DatePickerViewModel(val savedStateHandle: SavedStateHandle) : ViewModel() {
    private val _datePickerParams = MutableLiveData<DatePickerParams?>()
    val datePickerParams: LiveData<DatePickerParams?> = _datePickerParams

    fun setDatePickerParams(params: DatePickerParams?) {
        _datePickerParams.value = params
    }
}
