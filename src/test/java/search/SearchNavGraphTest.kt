package search

import android.gozayaan.hometown.views.pickers.calendar.DatePickerFragmentArgs
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.os.Bundle
import app.navigation.actions.DatePickerFragmentAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The date picker of the flight search section of the nav graph reads the dates it is opened with. */
@RunWith(RobolectricTestRunner::class)
class SearchNavGraphTest {

    @Test
    fun thePickerNeedsItsDates() {
        // A date picker opened without its params is a programming mistake the args reject.
        assertThrows(IllegalArgumentException::class.java) { DatePickerFragmentArgs.fromBundle(Bundle()) }
        val oneWay = DatePickerFragmentArgs.fromBundle(DatePickerFragmentAction(DatePickerParams(isOneWay = true), true).arguments)
        assertEquals(true, oneWay.dateData.fromOneWay)
        assertEquals(null, oneWay.dateData.dates.startDate)
        assertEquals(true, oneWay.isFromDepartureDateChange)
    }
}
