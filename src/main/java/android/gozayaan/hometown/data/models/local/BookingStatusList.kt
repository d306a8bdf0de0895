package android.gozayaan.hometown.data.models.local

/**
 * Booking statuses the app acts on.
 */
object BookingStatusList {
    const val BOOKED = "BOOKED"
    const val TICKETED = "TICKETED"

    /** An e-ticket exists only once the booking is ticketed. */
    fun isTicketDownloadable(bookingStatus: String?): Boolean = bookingStatus.equals(TICKETED, ignoreCase = true)
}
