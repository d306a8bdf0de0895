/*
 * Runs the date-picking screen of a flight search, where the user picks a departure date and, for
 * round trips, a return date. The chosen dates are kept in the shared FlightBookingViewModel, not
 * in the fragment. setupCalendar builds a one-month CalendarView whose month headers and day cells
 * are bound by the binders defined there. onClick moves between the departure step and the return
 * step, driven by viewModel.aboutToSelectReturnDate and the continue button's text. The final
 * continue press sends analytics events, stores the date params in the view model and starts the
 * flight search. onCreateView builds the binding by hand, and every other method reaches views
 * through binding!!, so they may only run while the view exists.
 */
package android.gozayaan.hometown.views.pickers.calendar

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.models.Holiday
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType
import android.gozayaan.hometown.data.utils.calenderHolidayOpenEvent
import android.gozayaan.hometown.data.utils.departureDateConfirmedEvent
import android.gozayaan.hometown.data.utils.returnDateConfirmedEvent
import android.gozayaan.hometown.data.utils.searchInitiatedClickedEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.getCurrentLocale
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setImageTintColor
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import android.gozayaan.hometown.views.fragments.remittance.home.ResultListenerAdapter
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.gozayaan.hometown.views.pickers.model.Dates
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.c_2
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.actions.CallbackWrapper
import app.navigation.actions.ErrorFragmentAction
import androidx.core.content.ContextCompat as DrawableUtils
import fragmentbindings.FragmentDatePickerBinding
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import java.util.Locale
import app.ticket.MixedListAdapter
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import resultlisteners.ResultListenerDispatcher
import app.ui.picker.SelectionArrayAdapter
import viewbindings.DateContainerBinding
import views.ViewFinder as ViewLookup
import app.viewmodel.FlightBookingViewModel

class DatePickerFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; each binding!! here throws if it runs
     * outside that window.
     */
    var binding: FragmentDatePickerBinding? = null
    /**
     * Offset in months from the current month to the month whose header was last bound; 0 is the
     * current month. It is the dropdown entry that gets highlighted.
     */
    var selectedPosition: Int = 0
    /**
     * Replaced by a new adapter on each header bind; the back handler resets its highlighted index
     * from selectedPosition.
     */
    var monthAdapter: SelectionArrayAdapter? = null
    /**
     * Captured once when the fragment is created; it is the default scroll target and the date
     * that gets the today marker.
     */
    val today: LocalDate = LocalDate.now()
    val navArgsLazy: NavArgsLazy<DatePickerFragmentArgs> = navArgs()
    val args get() = navArgsLazy.value
    /**
     * Analytics route label: "Round" for round trips; for one-way trips "SinDac" when the origin
     * city's code is "SIN", ignoring case, and "DacSin" otherwise, including a null origin.
     */
    val route: String
        get() = if (args.dateData.fromOneWay) {
            if (viewModel.fromCity.value?.iatacode.equals("SIN", ignoreCase = true)) "SinDac" else "DacSin"
        } else {
            "Round"
        }
    /**
     * Holds the DatePickerParams built from the navigation args; continue copies the chosen dates
     * into its value before the search.
     */
    val paramsLiveData: MutableLiveData<DatePickerParams> = MutableLiveData<DatePickerParams>()
    /**
     * Obtained through Koin's sharedStateViewModel, so the dates and the flags in it outlive this
     * fragment's view and its stateHandle can be saved.
     */
    val viewModel: FlightBookingViewModel by sharedStateViewModel()
    /**
     * Number of selectable months, counting the current one; it bounds setupCalendar's range, the
     * header styling and the dropdown entries.
     */
    val monthCount = 12

    /**
     * Opens the error screen with the SEARCH_RESULT origin and the given type; it does nothing if
     * getNavController() returns null.
     */
    fun showError(type: ErrorFragmentType) {
        getNavController()?.navigate(
            ErrorFragmentAction(ErrorFragmentOrigin.SEARCH_RESULT, type)
        )
    }

    val lazyMonthHeaders = lazy(DrawableSupplier(this, 0))
    val lazyCalendarConfig = lazy(DrawableSupplier(this, 1))

    /**
     * Shows startMonth as the calendar's only month, since setup gets startMonth as both its first
     * and last month, so moving to another month needs a new call. Months outside now through now
     * plus monthCount - 1 are ignored. holidays marks which day numbers are activated.
     */
    fun setupCalendar(startMonth: YearMonth, holidays: ArrayList<Holiday>?) {
        // With monthCount 12, the accepted months are the current one and the next eleven; any
        // other month returns with the calendar unchanged.
        if (startMonth.isBefore(YearMonth.now()) || startMonth.isAfter(
                YearMonth.now().plusMonths(monthCount - 1L)
            )
        )
            return

        // Checks whether today is the last day of its month, for example the 30th of a 30-day
        // month. The recursion runs at most once, because the next month is no longer
        // YearMonth.now().
        return if (startMonth == YearMonth.now() && today == today.withDayOfMonth(
                today.month.length(
                    today.isLeapYear
                )
            )
        ) {
            // On the last day of the month the calendar starts with the next month
            setupCalendar(startMonth.plusMonths(1L), holidays)
        } else {
            // Weeks start on Monday.
            val daysOfWeek = DayOfWeek.MONDAY
            (binding!!.calendar as CalendarView).apply {
                setup(startMonth, startMonth, daysOfWeek)

                // When a start date exists, the calendar scrolls to the start date passed in the
                // navigation args, if there is one; otherwise it scrolls to today.
                if (viewModel.startDate != null) {
                    args.dateData.dates.startDate?.let { scrollToDate(it) }
                } else {
                    scrollToDate(today)
                }

                monthHeaderResource = R.layout.calendar_month_header
                monthHeaderBinder = object : MonthHeaderFooterBinder<MonthHeaderContainer> {

                    override fun create(view: View): MonthHeaderContainer {
                        // Each header receives the startMonth of this setup, so its previous and
                        // next buttons work from the month being shown.
                        return MonthHeaderContainer(view, this@DatePickerFragment, startMonth)
                    }

                    // Styles the navigation buttons by position in the range. In the current month
                    // the previous button gets chip_bg_primary with a colorPrimary tint. In the
                    // last month (now plus 11) the next button gets it. All other button states
                    // get chip_bg_normal with a white tint.
                    override fun bind(container: MonthHeaderContainer, data: CalendarMonth) {
                        if (data.yearMonth == YearMonth.now()) {
                            container.nextButton.background =
                                DrawableUtils.getDrawable(requireContext(), R.drawable.chip_bg_normal)
                            container.nextButton.setImageTintColor(R.color.white)

                            container.previousButton.background =
                                DrawableUtils.getDrawable(requireContext(), R.drawable.chip_bg_primary)
                            container.previousButton.setImageTintColor(R.color.colorPrimary)
                        } else if (data.yearMonth == YearMonth.now().plusMonths(monthCount - 1L)) {
                            container.nextButton.background =
                                DrawableUtils.getDrawable(requireContext(), R.drawable.chip_bg_primary)
                            container.nextButton.setImageTintColor(R.color.colorPrimary)

                            container.previousButton.background =
                                DrawableUtils.getDrawable(requireContext(), R.drawable.chip_bg_normal)
                            container.previousButton.setImageTintColor(R.color.white)
                        } else {
                            container.nextButton.background =
                                DrawableUtils.getDrawable(requireContext(), R.drawable.chip_bg_normal)
                            container.nextButton.setImageTintColor(R.color.white)

                            container.previousButton.background =
                                DrawableUtils.getDrawable(requireContext(), R.drawable.chip_bg_normal)
                            container.previousButton.setImageTintColor(R.color.white)
                        }

                        // Turns the enum name into title case, so "MARCH" becomes "March", then
                        // appends the year. The result is parsed with English rules and formatted
                        // again in the app's current locale, so the header shows the localized
                        // month name.
                        data.yearMonth.month.name.lowercase().replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
                        }.apply {
                            val inputDate = "$this ${data.year}"

                            val inputFormat = SimpleDateFormat("MMMM yyyy", Locale.ENGLISH)
                            val outputFormat = SimpleDateFormat("MMMM yyyy", getCurrentLocale())

                            val inputDateStr = inputDate
                            val date = inputFormat.parse(inputDateStr)
                            // parse returns null for text it cannot read, and the !! then throws;
                            // the input here is always an English month name plus a year, which
                            // the English "MMMM yyyy" pattern accepts.
                            val outputDateStr = outputFormat.format(date!!)

                            // The false argument sets the text without running the dropdown
                            // filter, so binding a header does not pop up the month list.
                            container.monthTitle.setText(
                                Editable.Factory.getInstance().newEditable(outputDateStr),
                                false
                            )
                            // Clears any typed filter on the outgoing adapter before it is
                            // replaced below.
                            monthAdapter?.filter?.filter(null)

                            val array = ArrayList<String>()
                            // Builds the dropdown labels: entry i is the month i months after
                            // today, formatted as "MMMM yyyy" in the current locale. Index 0 is
                            // the current month, which matches the offsets used for
                            // selectedPosition.
                            for (i in 0 until monthCount) {
                                // LocalDate.toString gives ISO "yyyy-MM-dd", which is the pattern
                                // that dbmInputFormat parses.
                                val dbmDate = "${LocalDate.now().plusMonths(i.toLong())}"
                                val dbmInputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                val dbmOutputFormat = SimpleDateFormat("MMMM yyyy", getCurrentLocale())

                                val inputDateStrDBM = dbmDate
                                val dateDBM = dbmInputFormat.parse(inputDateStrDBM)
                                val outputDateStrDBM = dbmOutputFormat.format(dateDBM!!)
                                array.add(outputDateStrDBM)
                            }

                            // A new adapter replaces monthAdapter every time a header is bound.
                            // selectedPosition decides which entry is highlighted: the month bound.
                            selectedPosition = YearMonth.now().until(data.yearMonth, ChronoUnit.MONTHS).toInt()
                            monthAdapter = SelectionArrayAdapter(requireContext(), array, selectedPosition)
                            container.monthTitle.setAdapter(monthAdapter)
                            // With threshold 1, filtering of the dropdown starts after one typed
                            // character.
                            container.monthTitle.threshold = 1
                        }
                    }
                }
            }

            (binding!!.calendar as CalendarView).dayBinder = object : DayBinder<DayViewContainer> {

                // DayViewContainer attaches the fragment's day click handler to each cell.
                override fun create(view: View): DayViewContainer {
                    return DayViewContainer(view, this@DatePickerFragment)
                }

                // Cells from the neighbouring months are made INVISIBLE rather than GONE, so they
                // keep their grid space and the weekday columns line up. For this month's cells,
                // the selection, range and today markers are recomputed from the view model on
                // every bind. That is why the click handlers call notifyCalendarChanged after
                // changing dates.
                override fun bind(container: DayViewContainer, day: CalendarDay) {
                    container.day = day
                    container.dayText.text = day.date.dayOfMonth.toString()
                    when (day.owner) {
                        DayOwner.THIS_MONTH -> {
                            container.view.visibility = View.VISIBLE
                            val startDate = viewModel.startDate
                            val endDate = viewModel.endDate
                            // Both the start and the end date get the selected marker; when only a
                            // start date exists, only that day is marked.
                            if (day.date == startDate || day.date == endDate) {
                                container.selectedView.setVisible()
                            } else {
                                container.selectedView.setGone()
                            }
                            // The range is strictly between the two dates. With a start on the
                            // 10th and an end on the 14th, the 11th through the 13th show
                            // rangeView.
                            if (startDate != null && endDate != null &&
                                day.date.isAfter(startDate) && day.date.isBefore(endDate)
                            ) {
                                container.rangeView.setVisible()
                            } else {
                                container.rangeView.setGone()
                            }
                            if (day.date == today) {
                                container.todayView.setVisible()
                            } else {
                                container.todayView.setGone()
                            }
                            // A day is activated when any holiday's date string equals the day's
                            // ISO text, for example "2024-05-01"-style strings compared as text. A
                            // null holidays list activates none.
                            container.dayText.isActivated =
                                holidays?.any { it.date == day.date.toString() } == true
                        }
                        DayOwner.NEXT_MONTH -> container.view.visibility = View.INVISIBLE
                        DayOwner.PREVIOUS_MONTH -> container.view.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Shows the pending view-model items whose date matches the chosen start or end date, compared
     * as ISO strings, in the holiday list. The list is hidden when nothing matches or when no
     * dates are chosen.
     */
    fun updateHolidays() {
        val h = ArrayList<Holiday>()
        if (viewModel.startDate != null
            && (!viewModel.pendingItems.isNullOrEmpty())
        ) {
            // The start date's matches come first, then the end date's, so the list follows trip
            // order.
            h.addAll(
                viewModel.pendingItems!!.filter {
                    it.date == viewModel.startDate!!.toString()
                }
            )
        }

        if (viewModel.endDate != null
            && !viewModel.pendingItems.isNullOrEmpty()) {

            h.addAll(
                viewModel.pendingItems?.filter {
                    it.date == viewModel.endDate!!.toString()
                } ?: listOf()
            )
        }

        if (h.isNotEmpty()) {
            binding!!.holidayList.setVisible()
            // submitList on the adapter's AsyncListDiffer diffs the new list against the current
            // one off the main thread; a fresh list object is passed each time so the change is
            // detected.
            val holidaysList = h.toMutableList()
            (holidayAdapter.items as AsyncListDiffer<Holiday>).submitList(holidaysList)
        } else {
            binding!!.holidayList.setGone()
        }
    }

    /**
     * Switches the header to the departure step: the title names the destination city (toCity),
     * the return icon, date and marker are hidden, and the departure field shows the formatted
     * start date or the start-date placeholder.
     */
    fun updateDepartureUi() {
        updateHolidays()
        binding!!.apply {
            val airport = LocalAirportList.getAirportByAirportCode(viewModel.toCity.value?.iatacode)
            // airportCityName goes into the string as null when the destination code has no
            // airport in LocalAirportList.
            titleText.text = getString(R.string.title_outbound_trip_departure, airport?.airportCityName)
            toolbar.h.text = getString(R.string.title_departure)
            setVisibilityForAll(
                View.VISIBLE,
                listOf<View>(dateContainer.departureIcon, dateContainer.departureDate, dateContainer.departureMarker)
            )
            setVisibilityForAll(
                View.GONE,
                listOf<View>(dateContainer.returnIcon, dateContainer.returnDate, dateContainer.returnMarker)
            )
            if (viewModel.startDate != null) {
                dateContainer.departureDate.text = DateUtils.formatDateLong("${viewModel.startDate}")
            } else {
                dateContainer.departureDate.text = getString(R.string.label_startdate)
            }
        }
    }

    /**
     * Switches the header to the return step: the title names the origin city (fromCity), both
     * date fields are shown, and each field shows its formatted date or a placeholder.
     */
    fun updateReturnUi() {
        updateHolidays()
        binding!!.apply {
            val airport = LocalAirportList.getAirportByAirportCode(viewModel.fromCity.value?.iatacode)
            titleText.text = getString(R.string.title_return_trip_departure, airport?.airportCityName)
            toolbar.h.text = getString(R.string.title_return)

            setVisibilityForAll(
                View.VISIBLE,
                listOf<View>(
                    dateContainer.returnIcon,
                    dateContainer.returnDate,
                    dateContainer.returnMarker,
                    dateContainer.departureDate,
                    dateContainer.departureMarker
                )
            )
            if (viewModel.startDate != null) {
                dateContainer.departureDate.text = DateUtils.formatDateLong("${viewModel.startDate}")
            } else {
                dateContainer.departureDate.text = getString(R.string.label_startdate)
            }

            if (viewModel.endDate != null) {
                dateContainer.returnDate.text = DateUtils.formatDateLong("${viewModel.endDate}")
            } else {
                dateContainer.returnDate.text = getString(R.string.title_select_date)
            }

            // The continue bar is only ever shown here, once both dates exist; it is not hidden in
            // the other cases, so it keeps whatever visibility it already had.
            if (!(viewModel.startDate == null || viewModel.endDate == null)) {
                continueLayout.setVisible()
            }
        }
    }

    /**
     * Dispatches clicks by view id: the back button, continue, the two toolbar menu entries and
     * the holiday button. A null view or an unmatched id does nothing.
     */
    override fun onClick(view: View?) {
        val integer: Int? = view?.id
        binding!!.apply {
            val backBtn = toolbar.d.id
            val calendarView = calendar as CalendarView
            val cont = continueLayout
            val btn = continueText
            // Back undoes one step. With both dates chosen, it drops the return date and goes back
            // to the departure step. With only a start date in the return step, it goes back to
            // the departure step. Otherwise it clears the start date and the arg dates and calls
            // handleDeepLink.
            if(integer != null && integer == backBtn) {
                if (viewModel.endDate != null && viewModel.startDate != null) {
                    viewModel.aboutToSelectReturnDate = false
                    val animation: Animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_left)
                    root.startAnimation(animation)
                    val startYearMonth = YearMonth.from(viewModel.startDate!!)
                    val endYearMonth =
                        YearMonth.from(viewModel.endDate!!)
                    // If both dates fall in the same month, the shown month is already right and a
                    // redraw is enough. Otherwise the calendar is rebuilt on the start date's
                    // month, because it shows only one month at a time.
                    if (startYearMonth == endYearMonth) {
                        viewModel.endDate = null
                        calendarView.notifyCalendarChanged()
                    } else {
                        viewModel.endDate = null
                        setupCalendar(
                            YearMonth.from(viewModel.startDate!!),
                            viewModel.pendingItems
                        )
                    }

                    cont.setVisible()
                    btn.text = getString(R.string.next)
                    updateDepartureUi()
                } else if (viewModel.endDate == null && viewModel.startDate != null) {
                    // Puts the dropdown highlight back on the month of the last bound header.
                    monthAdapter?.apply {
                        selectedIndex = selectedPosition
                        notifyDataSetChanged()
                    }
                    if (viewModel.aboutToSelectReturnDate) {
                        viewModel.aboutToSelectReturnDate = false
                        calendarView.notifyCalendarChanged()

                        val animation: Animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_left)
                        root.startAnimation(animation)

                        cont.setVisible()
                        btn.text = getString(R.string.next)
                        updateDepartureUi()
                    } else {
                        viewModel.startDate = null
                        cont.setGone()
                        // The arg dates are cleared as well so that setupCalendar's scroll and
                        // onViewCreated's choice of step do not bring back the old dates if the
                        // screen is shown again.
                        args.dateData.dates.startDate = null
                        args.dateData.dates.endDate = null
                        getNavController()?.handleDeepLink(requireActivity())
                    }
                } else if (viewModel.startDate == null && viewModel.endDate == null) {
                    args.dateData.dates.startDate = null
                    args.dateData.dates.endDate = null
                    getNavController()?.handleDeepLink(requireActivity())
                } else {
                    args.dateData.dates.startDate = null
                    args.dateData.dates.endDate = null
                    getNavController()?.handleDeepLink(requireActivity())
                }
            } else if(integer != null && integer == cont.id) {
                // Pressing continue does nothing until at least one date is chosen. A one-way trip
                // has no return step, so its first press confirms.
                if (viewModel.startDate != null || viewModel.endDate != null) {
                    // Continue counts as final when the button already reads done, which only the
                    // step change below sets, or when the trip is one-way. On a final press, an
                    // end date present means a round-trip search event with dateDiff from
                    // DateUtils.daysBetween; otherwise the departure-only events are sent.
                    val done = btn.text == getString(R.string.done) || args.dateData.fromOneWay
                    if(done) {
                        if (viewModel.endDate == null) {
                            Properties().putValue("depDate", viewModel.startDate)
                                .putValue("route", route).let(::departureDateConfirmedEvent)
                            Properties().putValue("depDate", viewModel.startDate).putValue(
                                "routeType",
                                route
                            ).let(::searchInitiatedClickedEvent)
                        } else {
                            Properties().putValue("retDate", viewModel.endDate)
                                .putValue("route", route).let(::returnDateConfirmedEvent)
                            Properties()
                                .putValue("depDate", viewModel.startDate)
                                .putValue("retDate", viewModel.endDate)
                                .putValue(
                                    "dateDiff", DateUtils.daysBetween(
                                        viewModel.startDate.toString(),
                                        viewModel.endDate.toString()
                                    )
                                )
                                .putValue("flightType", "Round Trip")
                                .let(::searchInitiatedClickedEvent)
                        }

                        viewModel.aboutToSelectReturnDate = false
                        // postValue in onViewCreated must already have delivered a value.
                        // Otherwise params is null, the dates are not stored on it, and params!!
                        // below throws.
                        val params = paramsLiveData.value
                        params?.dates = Dates(viewModel.startDate, viewModel.endDate)
                        viewModel.setDateParams(params)
                        viewModel.isOneWay = args.dateData.fromOneWay
                        // isOneWay is written into the saved-state handle so it can be read back
                        // after the process is recreated.
                        viewModel.stateHandle["is_from_one_way_view_model_state"] = viewModel.isOneWay
                        if (utils.isNetworkAvailable()) {
                            viewModel.searchFlights(params!!)
                            getNavController()?.navigate(R.id.action_flight_search, Bundle(), null)
                        } else {
                            showError(ErrorFragmentType.NO_INTERNET)
                        }
                    } else {
                        // This shortcut is for a departure-date change with a pending selectedDate
                        // later than the start date. selectedDate becomes the return date and is
                        // cleared, and the search starts at once, skipping the return step. For
                        // example, start on the 5th and selectedDate on the 9th gives the range
                        // 5th to 9th.
                        if (btn.text == getString(R.string.next) && args.isFromDepartureDateChange && viewModel.selectedDate?.let { viewModel.startDate!! < it } == true) {
                            viewModel.aboutToSelectReturnDate = false
                            val params = paramsLiveData.value
                            viewModel.endDate = viewModel.selectedDate
                            viewModel.selectedDate = null
                            params?.dates = Dates(viewModel.startDate, viewModel.endDate)
                            viewModel.setDateParams(params)
                            viewModel.isOneWay = args.dateData.fromOneWay
                            viewModel.stateHandle["is_from_one_way_view_model_state"] = viewModel.isOneWay
                            if (utils.isNetworkAvailable()) {
                                viewModel.searchFlights(params!!)
                                getNavController()?.navigate(R.id.action_flight_search, Bundle(), null)
                            } else {
                                showError(ErrorFragmentType.NO_INTERNET)
                            }
                        } else if (btn.text == getString(R.string.next)) {
                            Properties().putValue("depDate", viewModel.startDate)
                                .putValue("route", route).let(::departureDateConfirmedEvent)
                            // The continue bar stays hidden until updateReturnUi finds both dates
                            // set.
                            cont.setGone()
                            viewModel.aboutToSelectReturnDate = true
                            calendarView.notifyCalendarChanged()
                            btn.text = getString(R.string.done)
                            val animation: Animation = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_left)
                            root.startAnimation(animation)

                            updateReturnUi()
                        }
                    }
                }
            } else if(integer != null && integer == toolbar.c.id) {
                // The toolbar entries with ids c and f both open the same menu destination with an
                // empty bundle.
                val bundle = Bundle()
                getNavController()?.navigate(R.id.action_to_menu, bundle, null)
            } else if(integer != null && integer == toolbar.f.id) {
                val bundle = Bundle()
                getNavController()?.navigate(R.id.action_to_menu, bundle, null)
            } else if(integer != null && integer == holidayButton.id) {
                // Sends the holiday-open analytics event with empty properties before opening the
                // holiday screen.
                Properties().let(::calenderHolidayOpenEvent)
                getNavController()?.navigate(R.id.action_to_holiday, Bundle(), null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("DatePickerFragment")
        // The listener is registered on childFragmentManager, so only results that child fragments
        // set under "requestKey" reach it.
        childFragmentManager.setFragmentResultListener("requestKey", this, ResultListenerDispatcher(13, this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with attachToRoot false, which leaves the container to attach it.
        val calendarRoot = layoutInflater.inflate(R.layout.calendar_picker_layout, container, false)

        // Every required view is looked up in turn; the first missing one is reported below
        var id = R.id.headerBackground
        // Each lookup records its id in id first. If a view is missing, return@run leaves the
        // block with id naming that view, and the resource name in the exception comes from it.
        // Some views are only checked for presence and are not kept.
        run {
            val headerBackground = ViewLookup.findChildViewById(calendarRoot, id) as ConstraintLayout? ?: return@run
            id = R.id.holidayButton
            val holidayButton = ViewLookup.findChildViewById(calendarRoot, id) as LinearLayoutCompat? ?: return@run
            id = R.id.titleTextView
            val headerText = ViewLookup.findChildViewById(calendarRoot, id) as AppCompatTextView? ?: return@run
            id = R.id.viewHoliday
            val holidayView = ViewLookup.findChildViewById(calendarRoot, id) as LinearLayoutCompat? ?: return@run
            id = R.id.scrollView
            ViewLookup.findChildViewById(calendarRoot, id) as NestedScrollView? ?: return@run
            id = R.id.calendarView
            val calendarView = ViewLookup.findChildViewById(calendarRoot, id) as CalendarView? ?: return@run
            id = R.id.stickyHeader
            ViewLookup.findChildViewById(calendarRoot, id) as LinearLayoutCompat? ?: return@run
            id = R.id.stickyToolbar
            ViewLookup.findChildViewById(calendarRoot, id) as ConstraintLayout? ?: return@run
            id = R.id.toolbar
            val header = ViewLookup.findChildViewById<View>(calendarRoot, id) ?: return@run
            val headerBinding = c_2.a(header)
            id = R.id.divider
            ViewLookup.findChildViewById<View>(calendarRoot, id) ?: return@run
            id = R.id.btnShapeSticky
            ViewLookup.findChildViewById(calendarRoot, id) as AppCompatImageView? ?: return@run
            id = R.id.holidayList
            val holidayList = ViewLookup.findChildViewById(calendarRoot, id) as RecyclerView? ?: return@run
            id = R.id.contDate
            val contDate = ViewLookup.findChildViewById<View>(calendarRoot, id) ?: return@run
            val contDateBinding = DateContainerBinding.bind(contDate)
            id = R.id.contDateSticky
            val contDateSticky = ViewLookup.findChildViewById(calendarRoot, id) as AppCompatTextView? ?: return@run

            val root = calendarRoot as ConstraintLayout
            binding = FragmentDatePickerBinding(
                root, headerBackground, holidayButton, headerText, holidayView, calendarView,
                headerBinding, holidayList, contDateBinding, contDateSticky
            )
            // This returns from onCreateView itself, so the exception below is reached only when a
            // lookup fails.
            return root
        }
        val resourceName = calendarRoot.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view tree be collected after destruction; holidayAdapter,
        // a field, survives and is reattached in onViewCreated.
        binding = null
    }

    /**
     * Created with the fragment rather than the view, so the list of holidays persists across view
     * recreation.
     */
    val holidayAdapter = MixedListAdapter(3)

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
        // Resumes on the return step for round trips where both dates are already chosen, or
        // whose return step was shown when the screen was left.
        val btnSelected = viewModel.startDate != null && (viewModel.endDate != null || viewModel.aboutToSelectReturnDate) && !args.dateData.fromOneWay
        viewModel.aboutToSelectReturnDate = btnSelected

        if (viewModel.aboutToSelectReturnDate) {
            updateReturnUi()
        } else {
            updateDepartureUi()
        }

        // The holiday info and the holiday button (Singapore holidays) show for international flights only.
        if (viewModel.selectedFlightType == LocalSelectableFlightType.DOMESTIC) {
            binding!!.apply {
                setVisibilityForAll(View.GONE, listOf(holidayInfo, holidayButton))
            }
        } else {
            binding!!.apply {
                setVisibilityForAll(View.VISIBLE, listOf(holidayInfo, holidayButton))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves both dates under fixed keys in the view model's saved-state handle alongside the
        // fragment's own state.
        viewModel.stateHandle["end_date_view_model_state"] = viewModel.endDate
        viewModel.stateHandle["start_date_view_model_state"] = viewModel.startDate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            // The fragment handles every click on these views through onClick; root is included
            // but matches no branch there.
            val layoutListener = listOf<View>(root, continueLayout, toolbar.d as View, toolbar.c as View, toolbar.f as View, holidayButton)
            setOnClickListenerForAll(layoutListener, this@DatePickerFragment)
        }

        // The destination and origin city observers run only while the view lifecycle is active.
        val msgObserver = CallbackWrapper(0, PickerCallback(this, 1))
        viewModel.toCity.observe(viewLifecycleOwner, msgObserver)

        val nmsgObserver = CallbackWrapper(0, PickerCallback(this, 2))
        viewModel.fromCity.observe(viewLifecycleOwner, nmsgObserver)

        binding!!.holidayList.setHasFixedSize(false)
        binding!!.holidayList.adapter = holidayAdapter
        // The initial step comes from the navigation args: both dates present opens the return
        // step, anything else opens the departure step; onResume can switch the step afterwards.
        if (args.dateData.dates.startDate != null && args.dateData.dates.endDate != null) {
            updateReturnUi()
        } else {
            updateDepartureUi()
        }

        // postValue delivers the value later on the main thread. The observer registered below
        // still receives it because LiveData hands the latest value to new active observers.
        paramsLiveData.postValue(args.dateData)

        val paramsObserver = CallbackWrapper(0, PickerCallback(this, 0))
        paramsLiveData.observe(viewLifecycleOwner, paramsObserver)

        registerBackHandler(binding!!.toolbar.d as View)
        // Results sent under "search_again" by fragments on the same fragment manager are passed
        // to a ResultListenerAdapter.
        setFragmentResultListener("search_again") { key, result -> ResultListenerAdapter(3, this)(key, result) }
    }
}

/**
 * A day cell of the calendar: its number, the selection, today and in-range markers. A tap goes to
 * the picker's day handler (MultiTypeClickListener kind 1).
 */
class DayViewContainer(view: View, fragment: DatePickerFragment) : ViewContainer(view) {
    val dayText = view.findViewById<TextView>(R.id.dayText)
    /**
     * lateinit: it is assigned on each bind, and reading it before the first bind throws.
     */
    lateinit var day: CalendarDay

    val selectedView = view.findViewById<View>(R.id.selectedView)
    val todayView = view.findViewById<View>(R.id.todayView)
    val rangeView = view.findViewById<View>(R.id.rangeView)

    init {
        // The listener keeps a reference to this container, whose day field the day binder updates
        // on each bind.
        view.setOnClickListener(MultiTypeClickListener(fragment, 1, this))
    }
}

/**
 * The month header: the month title with its dropdown of the selectable months, and the previous
 * and next buttons, which rebuild the calendar on startMonth's neighbour.
 */
class MonthHeaderContainer(view: View, fragment: DatePickerFragment, startMonth: YearMonth) : ViewContainer(view) {
    val monthTitle: AutoCompleteTextView = view.findViewById(R.id.headerTextView)

    val nextButton: ImageView = view.findViewById(R.id.nextBtn)
    val previousButton: ImageView = view.findViewById(R.id.previousBtn)

    init {
        val dayTitlesContainer: LinearLayoutCompat = view.findViewById(R.id.dayTitlesContainer)

        previousButton.setOnClickListener(fragment)
        nextButton.setOnClickListener(fragment)

        // setOnClickListener keeps one listener per view, so these listeners, which carry this
        // header's startMonth, are the ones in effect.
        previousButton.setOnClickListener(NavClickListener(fragment, this, startMonth, 0))
        nextButton.setOnClickListener(NavClickListener(fragment, this, startMonth, 1))
        dayTitlesContainer.setOnClickListener(EmptyClickListener())
        monthTitle.setOnClickListener(SelectionClickListener(0, this))
        // Dropdown entries come from the monthAdapter that was set on this title when the header
        // was bound.
        monthTitle.onItemClickListener = MonthSelectListener(fragment, this)
    }
}
