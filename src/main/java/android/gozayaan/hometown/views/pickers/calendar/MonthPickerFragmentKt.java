package android.gozayaan.hometown.views.pickers.calendar;

public final class MonthPickerFragmentKt {
}
