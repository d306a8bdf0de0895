package android.gozayaan.hometown.views.fragments.pax_forms;

import android.gozayaan.hometown.data.flight.body.BookingBody;
import android.gozayaan.hometown.data.flight.body.BookingPaxItem;
import android.gozayaan.hometown.data.models.FlightPriceCheckBody;

/**
 * One action type serves three of the booking view model's fields. Kind 0 re-posts the price-check body, kind 1 the
 * booking body, and any other kind, including negative ones, the passenger item.
 */
public final class PaxReviewStateAction implements functions.NoArgFunction {
    public final int kind;
    public final PaxReviewFragment fragment;

    // Posts the current value again so that its observers run once more.
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                PaxReviewFragment fragment = this.fragment;
                FlightPriceCheckBody value = (FlightPriceCheckBody) fragment.getBookingViewModel().getPaymentTrigger().getValue();
                // A null value is skipped, so this action never pushes null to observers. It also
                // never creates a value where none was set.
                if (value != null) {
                    fragment.getBookingViewModel().getPaymentTrigger().setValue(value);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                PaxReviewFragment fragment = this.fragment;
                BookingBody value = (BookingBody) fragment.getBookingViewModel().getPaymentStatusLiveData().getValue();
                if (value != null) {
                    fragment.getBookingViewModel().getPaymentStatusLiveData().setValue(value);
                }
                return kotlin.Unit.INSTANCE;
            }
            // Every kind other than 0 and 1 ends up here.
            default: {
                PaxReviewFragment fragment = this.fragment;
                BookingPaxItem value = (BookingPaxItem) fragment.getBookingViewModel().getPaymentOptionsSource().getValue();
                if (value != null) {
                    fragment.getBookingViewModel().getPaymentOptionsSource().setValue(value);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    public PaxReviewStateAction(PaxReviewFragment paxReviewFragment, int kind) {
        this.kind = kind;
        this.fragment = paxReviewFragment;
    }
}
