/*
 * Runs one of two refresh actions for a PassportImageUploadFragment. Each reads a LiveData's
 * current value and, when it is non-null, sets the same value back so observers are notified
 * again. A null current value is skipped, and invoke returns Unit.INSTANCE in both branches.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.gozayaan.hometown.data.flight.body.BookingPaxItem;

import functions.NoArgFunction;
import kotlin.Unit;

/**
 * Re-sets a current value to itself. kind 0 targets the picked passport image (so it is uploaded
 * again), and any other value the shared pax item.
 */
public final class PassportImageRefreshAction implements NoArgFunction {
  public final int kind;
  public final PassportImageUploadFragment fragment;

  public PassportImageRefreshAction(PassportImageUploadFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0:
        PassportImageUploadFragment passportImageUploadFragment = fragment;
        String str = (String) passportImageUploadFragment.getViewModel().getPassportImagePreviewLiveData().getValue();
        if (str != null) {
          // LiveData.setValue dispatches even when the value is unchanged; it must be called on
          // the main thread.
          passportImageUploadFragment.getViewModel().getPassportImagePreviewLiveData().setValue(str);
        }
        return Unit.INSTANCE;
      default:
        PassportImageUploadFragment passportImageUploadFragment2 = fragment;
        // Uses the shared view model rather than getViewModel.
        BookingPaxItem bookingPaxItem = (BookingPaxItem) passportImageUploadFragment2.getSharedViewModel().getPaymentOptionsSource().getValue();
        if (bookingPaxItem != null) {
          passportImageUploadFragment2.getSharedViewModel().getPaymentOptionsSource().setValue(bookingPaxItem);
        }
        return Unit.INSTANCE;
    }
  }
}
