/*
 * Handles a date chosen in a picker dialog for the manual verification form. It stores the year,
 * month and day on the form fragment, writes the date into the calendar field as day/month/year,
 * and then asks the fragment to refresh its submit button.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.app.DatePickerDialog
import android.gozayaan.hometown.utils.padSingleDigit
import android.text.Editable
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatEditText

class DatePickedListener(val fragment: RemittanceKycManualVerificationFormFragment) :
    DatePickerDialog.OnDateSetListener {

    /**
     * The picker gives a zero-based month, so the text adds one. For example, March arrives as 2
     * and is shown as 3, after padSingleDigit.
     */
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        fragment.apply {
            this.year = year
            this.month = month
            dayOfMonth = day
            binding!!.apply {
                (calendar as AppCompatEditText).setText(
                    "${day.toString().padSingleDigit()}/${(month + 1).toString().padSingleDigit()}/${year}".run {
                        if (isNotEmpty()) {
                            Editable.Factory.getInstance().newEditable(this)
                        } else {
                            Editable.Factory.getInstance().newEditable("")
                        }
                    }
                )
            }
            // This runs after the fields are set, so the button check sees the new date.
            updateSubmitButton()
        }
    }
}
