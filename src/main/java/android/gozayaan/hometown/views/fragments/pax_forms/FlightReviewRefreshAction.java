/*
 * Re-emits the current value of one of three LiveData holders on a FlightReviewFragment's review
 * view model, so that their observers run again with the same data. kind picks the holder: 0 the
 * payment trigger, 1 the payment status, and any other value the payment options source. A null
 * current value is left alone, and invoke always returns Unit.INSTANCE.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.gozayaan.hometown.data.flight.body.BookingBody;
import android.gozayaan.hometown.data.flight.body.BookingPaxItem;
import android.gozayaan.hometown.data.models.FlightPriceCheckBody;

import functions.NoArgFunction;
import kotlin.Unit;

public final class FlightReviewRefreshAction implements NoArgFunction {
  public final int kind;
  public final FlightReviewFragment fragment;
  public FlightReviewRefreshAction(FlightReviewFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        FlightReviewFragment flightReviewFragment = fragment;
        FlightPriceCheckBody flightPriceCheckBody = (FlightPriceCheckBody) flightReviewFragment.getReviewViewModel().getPaymentTrigger().getValue();
        // LiveData.setValue notifies observers even when the value is unchanged, which is what
        // makes this re-set useful; it must run on the main thread.
        if (flightPriceCheckBody != null) {
          flightReviewFragment.getReviewViewModel().getPaymentTrigger().setValue(flightPriceCheckBody);
        }
        return Unit.INSTANCE;
      case 1:
        FlightReviewFragment flightReviewFragment2 = fragment;
        BookingBody bookingBody = (BookingBody) flightReviewFragment2.getReviewViewModel().getPaymentStatusLiveData().getValue();
        if (bookingBody != null) {
          flightReviewFragment2.getReviewViewModel().getPaymentStatusLiveData().setValue(bookingBody);
        }
        return Unit.INSTANCE;
      default:
        FlightReviewFragment flightReviewFragment3 = fragment;
        BookingPaxItem bookingPaxItem = (BookingPaxItem) flightReviewFragment3.getReviewViewModel().getPaymentOptionsSource().getValue();
        if (bookingPaxItem != null) {
          flightReviewFragment3.getReviewViewModel().getPaymentOptionsSource().setValue(bookingPaxItem);
        }
        return Unit.INSTANCE;
    }
  }
}
