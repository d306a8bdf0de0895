package android.gozayaan.hometown.views.pickers.calendar;

public final class DatePickerFragmentDirections {
    public static final Companion Companion = new Companion(0);

    private DatePickerFragmentDirections() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(int marker) {
            this();
        }
    }
}
